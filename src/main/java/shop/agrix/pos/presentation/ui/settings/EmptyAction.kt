/*
 * A shared no-op callback for slots that need a function value.
 */
package shop.agrix.pos.presentation.ui.settings

@Suppress("PackageName")
internal object EmptyAction : kotlin.jvm.functions.Function0<kotlin.Unit> {
    // Intentionally does nothing.
    override operator fun invoke() {
    }
}
