/*
 * Collapses the crop dropdown first and then opens the add-crop dialog, so the menu is closed
 * before the dialog appears.
 */
package shop.agrix.pos.presentation.ui.billing

private class OpenAddCropDialog(
    private val cropDropdownExpandedState: androidx.compose.runtime.MutableState<Boolean>,
    private val showAddCropDialogState: androidx.compose.runtime.MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        cropDropdownExpandedState.value = false
        showAddCropDialogState.value = true
    }
}
