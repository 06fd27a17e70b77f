/*
 * Inverts the shared crop dropdown expanded state, so successive calls alternate between open and
 * closed.
 */
package shop.agrix.pos.presentation.ui.billing

internal class CropDropdownToggle(
    private val cropDropdownExpandedState: androidx.compose.runtime.MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        cropDropdownExpandedState.value = !cropDropdownExpandedState.value
    }
}
