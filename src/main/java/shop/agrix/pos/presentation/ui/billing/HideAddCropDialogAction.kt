/*
 * Only hides the add-crop dialog and leaves any typed crop name in place.
 */
package shop.agrix.pos.presentation.ui.billing

internal class HideAddCropDialogAction(
    private val showAddCropDialog: androidx.compose.runtime.MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
                        showAddCropDialog.value = false
    }
}
