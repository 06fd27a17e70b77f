/*
 * Returns a callback that opens the add-batch dialog by setting its flag to true.
 */
package shop.agrix.pos.presentation.ui.inventory

internal fun ProductsScreenOpenAddBatch(
    setShowAddBatchDialog: (Boolean) -> Unit,
): () -> Unit = {
    setShowAddBatchDialog(true)
}
