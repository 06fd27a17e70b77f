/*
 * Expands the crop dropdown by setting the shared state to true; calling it again changes nothing.
 */
package shop.agrix.pos.presentation.ui.billing

private class OpenCropDropdown(
    private val cropDropdownExpandedState: androidx.compose.runtime.MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        cropDropdownExpandedState.value = true
    }
}
