/*
 * Closes the edit-batch dialog and clears the batch chosen for editing, so both pieces of state
 * reset together.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

internal class EditBatchDialogDismiss(
    private val showEditBatchDialogState: MutableState<Boolean>,
    private val batchToEditState: MutableState<BatchDetailModel?>
) : () -> Unit {
    override fun invoke() {
        showEditBatchDialogState.value = false
        batchToEditState.value = null
    }
}
