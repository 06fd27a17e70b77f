/*
 * Closes the add dialog without clearing any field, leaving every form state value as it was.
 */
package shop.agrix.pos.presentation.ui.operations

internal class HideAddDocumentDialog(private val showAddDialog: androidx.compose.runtime.MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
                showAddDialog.value = false
            }
}
