/*
 * Returns a callback that hides the add-product dialog by setting its flag to false.
 */
package shop.agrix.pos.presentation.ui.inventory

internal fun ProductsScreenCloseAddDialog(
    setShowAddProductDialog: (Boolean) -> Unit,
): () -> Unit = {
    setShowAddProductDialog(false)
}
