/*
 * Commits a typed crop name: trims the shared input, passes it to KendraDataStore.addCrop, makes
 * it the selected crop, then clears the input and closes the add-crop dialog.
 */
package shop.agrix.pos.presentation.ui.billing

internal class AddCropAction(
    private val newCropInput: androidx.compose.runtime.MutableState<String>,
    private val selectedCrop: androidx.compose.runtime.MutableState<String>,
    private val showAddCropDialog: androidx.compose.runtime.MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
                        val c = newCropInput.value.trim()
                        // Whitespace-only input does nothing, so the dialog stays open; for
                        // example, "  " trims to empty.
                        if (c.isNotBlank()) {
                            shop.agrix.pos.data.KendraDataStore.addCrop(c)
                            selectedCrop.value = c
                            newCropInput.value = ""
                            showAddCropDialog.value = false
                        }
    }
}
