/*
 * A single stateless callback that does nothing, for any place that needs a () -> Unit.
 */
package shop.agrix.pos.presentation.ui.settings

internal object PrinterSettingsScreenNoOp : Function0<Unit> {
    override fun invoke() {}

}
