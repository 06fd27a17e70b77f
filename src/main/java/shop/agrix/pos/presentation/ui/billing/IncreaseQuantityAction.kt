package shop.agrix.pos.presentation.ui.billing

import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.presentation.ui.inventory.ProductItemModel

/**
 * Ye ek specialized "Qty Increaser" hai jo cart mein kisi product ki quantity ek badhata hai.
 * Isme ek 'Guard' (Guard Ruler) bhi hai jo check karta hai ki nayi quantity stock limit ke andar hai ya nahi.
 * @param `$canIncrease`: Ye batata hai ki quantity badhayi ja sakti hai ya nahi.
 * @param `$currentCartQty`: Ye capture karta hai ki jab button click hua to cart mein kitne items the.
 * @param `$prod`: Product ki details (ID, Stock, Name etc.).
 */
internal class IncreaseQuantityAction(
    val `$canIncrease`: Boolean,
    val `$cartItems`: SnapshotStateList<CartItem>,
    val `$currentCartQty`: Double,
    val `$prod`: ProductItemModel
) : () -> Unit {
    override fun invoke() {
        // A disabled increase state also stops the action here, so the click does nothing.
        if (!`$canIncrease`) {
            return
        }
        val prod = `$prod`
        val idx = `$cartItems`.indexOfFirst { it.id == prod.id }
        if (idx == -1) return
        val newQty = `$currentCartQty` + 1.0
        // Quantity is capped at currentStock. With stock 5.0 and a quantity of 4.5, the new value
        // 5.5 is over the cap, so the tap is ignored without any message.
        if (newQty <= `$prod`.currentStock) {
            `$cartItems`.set(
                idx, `$cartItems`.get(idx).copy(
                    quantity = newQty
                )
            )
        }
    }
}
