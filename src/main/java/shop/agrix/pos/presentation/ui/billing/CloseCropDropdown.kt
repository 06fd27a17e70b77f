/*
 * Collapses the crop dropdown by setting the shared expanded state to false, whatever it was.
 */
package shop.agrix.pos.presentation.ui.billing

private class CloseCropDropdown(
    private val cropDropdownExpandedState: androidx.compose.runtime.MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        cropDropdownExpandedState.value = false
    }
}
