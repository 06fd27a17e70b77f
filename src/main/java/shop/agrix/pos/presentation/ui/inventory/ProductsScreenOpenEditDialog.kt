/*
 * Returns a callback that opens the edit-product dialog by setting its flag to true.
 */
package shop.agrix.pos.presentation.ui.inventory

internal fun ProductsScreenOpenEditDialog(
    setShowEditProductDialog: (Boolean) -> Unit,
): () -> Unit = {
    setShowEditProductDialog(true)
}
