/*
 * Returns a callback that clears the inspected product by passing null to its setter.
 */
package shop.agrix.pos.presentation.ui.inventory

internal fun ProductsScreenClearInspected(
    setInspectedProduct: (ProductItemModel?) -> Unit,
): () -> Unit = {
    setInspectedProduct(null)
}
