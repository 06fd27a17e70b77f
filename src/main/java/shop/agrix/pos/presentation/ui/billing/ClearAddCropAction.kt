/*
 * Empties the add-crop input and hides the dialog without saving anything; the Cancel button uses
 * it.
 */
package shop.agrix.pos.presentation.ui.billing

internal class ClearAddCropAction(
    private val newCropInput: androidx.compose.runtime.MutableState<String>,
    private val showAddCropDialog: androidx.compose.runtime.MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
                        newCropInput.value = ""
                        showAddCropDialog.value = false
    }
}
