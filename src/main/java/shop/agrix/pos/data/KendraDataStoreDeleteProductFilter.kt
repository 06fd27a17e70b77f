/*
 * Predicate that matches only the ProductItemModel whose id equals the given productId.
 */
package shop.agrix.pos.data

import shop.agrix.pos.presentation.ui.inventory.ProductItemModel

private class KendraDataStoreDeleteProductFilter(private val productId: String) : (ProductItemModel) -> Boolean {
    override fun invoke(it: ProductItemModel): Boolean = it.id == productId
}
