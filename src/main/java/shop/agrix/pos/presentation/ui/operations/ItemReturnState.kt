/*
 * Wraps one bill item with its return choices. By default the item is unselected, the return
 * quantity is 1.0 and restocking to inventory is on.
 */
package shop.agrix.pos.presentation.ui.operations

import shop.agrix.pos.data.ShopBillItem

data class ItemReturnState(
    val item: ShopBillItem,
    val isSelected: Boolean = false,
    val returnQuantity: Double = 1.0,
    val restockToInventory: Boolean = true
)
