package shop.agrix.pos.presentation.ui.billing

import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.presentation.ui.inventory.BatchDetailModel
import shop.agrix.pos.presentation.ui.inventory.ProductItemModel

/**
 * Ye Billing Machine ka "Entry Processor" hai. Iska kaam hai kisi product ko selected batch ke saath cart mein add karna.
 * @param `$isOutOfStock`: Check karta hai ki stock 0 toh nahi hai.
 * @param `$activeBatch`: Wo selected batch jiska batch number cart item mein jata hai ("N/A" agar batch na ho).
 * @param `$cartItems`: Hamara main cart jahan items store hote hain.
 * @param `$prod`: Product ki master details.
 */
internal class AddToCartAction(
    val `$isOutOfStock`: Boolean,
    val `$cartItems`: SnapshotStateList<CartItem>,
    val `$prod`: ProductItemModel,
    val `$activeBatch`: BatchDetailModel?
) : () -> Unit {
    override fun invoke() {
        // An out-of-stock product is never added, even if this action is called.
        if (`$isOutOfStock`) {
            return
        }
        // The new entry starts at quantity 1.0. availableStock records currentStock at this moment.
        // batchNumber becomes "N/A" when there is no active batch.
        `$cartItems`.add(
            CartItem(
                id = `$prod`.id,
                name = `$prod`.name,
                hsn = `$prod`.hsn,
                batchNumber = `$activeBatch`?.batchNumber ?: "N/A",
                unitPrice = `$prod`.sellingPrice,
                mrp = `$prod`.mrp,
                gstRate = `$prod`.gstRate,
                quantity = 1.0,
                unit = `$prod`.unit,
                availableStock = `$prod`.currentStock
            )
        )
    }
}
