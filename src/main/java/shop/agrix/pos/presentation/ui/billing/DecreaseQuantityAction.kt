package shop.agrix.pos.presentation.ui.billing

import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.presentation.ui.inventory.ProductItemModel

/**
 * Ye Cart Management ka "Ruler" hai. Iska kaam hai CartItem ki Quantity (Qty) ek ghatana;
 * agar Qty 1 ya usse kam ho toh item ko cart se hata deta hai.
 * @param `$currentCartQty`: Ye capture karta hai ki jab button click hua us waqt cart mein kitne items the.
 * @param `$cartItems`: Hamara main cart jahan items store hote hain.
 * @param `$prod`: Item ka details.
 */
internal class DecreaseQuantityAction(
    val `$currentCartQty`: Double,
    val `$cartItems`: SnapshotStateList<CartItem>,
    val `$prod`: ProductItemModel
) : () -> Unit {
    override fun invoke() {
        // This uses the quantity captured at click time. Above 1.0 it steps down by one, so 3.0
        // becomes 2.0. At 1.0 or below, including 0.5, every entry with this id is removed.
        if (`$currentCartQty` > 1.0) {
            val prod = `$prod`
            val idx = `$cartItems`.indexOfFirst { it.id == prod.id }
            // If the id is no longer in the cart, nothing changes.
            if (idx != -1) {
                `$cartItems`.set(
                    idx, `$cartItems`.get(idx).copy(
                        quantity = `$currentCartQty` - 1.0
                    )
                )
            }
        } else {
            `$cartItems`.removeAll { it.id == `$prod`.id }
        }
    }
}
