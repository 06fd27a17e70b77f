/*
 * Stores the clicked crop as the selection and then collapses the dropdown, so picking an item
 * also closes the menu.
 */
package shop.agrix.pos.presentation.ui.billing

private class SelectCropItem(
    private val crop: String,
    private val selectedCropState: androidx.compose.runtime.MutableState<String>,
    private val cropDropdownExpandedState: androidx.compose.runtime.MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        selectedCropState.value = crop
        cropDropdownExpandedState.value = false
    }
}
