/*
 * Unlike CartItem, it has no derived amounts, and its quantity cannot change after construction.
 */
package shop.agrix.pos.presentation.ui.billing

data class CartItemUi(
    val productId: String,
    val batchId: String,
    val productName: String,
    val batchNumber: String,
    val unitPrice: Double,
    val gstRate: Double,
    val quantity: Double,
    val unit: String
)
