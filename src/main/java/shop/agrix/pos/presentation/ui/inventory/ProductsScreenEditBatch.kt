/*
 * Returns a handler that stores the chosen batch before it opens the edit-batch dialog, so the
 * dialog already has its batch when it is shown.
 */
package shop.agrix.pos.presentation.ui.inventory

internal fun ProductsScreenEditBatch(
    setBatchToEdit: (BatchDetailModel?) -> Unit,
    setShowEditBatchDialog: (Boolean) -> Unit,
): (BatchDetailModel) -> Unit = { batch ->
    setBatchToEdit(batch)
    setShowEditBatchDialog(true)
}
