/*
 * A single shared instance that can be passed wherever a () -> Unit callback is required.
 */
package shop.agrix.pos.presentation.ui.operations

internal object ReportsScreenNoopAction : Function0<Unit> {
    override fun invoke() {
        // Intentionally does nothing.
    }
}
