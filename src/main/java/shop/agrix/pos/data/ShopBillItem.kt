/*
 * Describes one bill line and how much of it can still be returned.
 */
package shop.agrix.pos.data

// ═══════════════════════════════════════════════════════════════
//  DATA MODELS
// ═══════════════════════════════════════════════════════════════

data class ShopBillItem(
    val productId: String = "",
    val productName: String,
    val batchNumber: String = "",
    val quantity: Double = 1.0,
    val returnedQuantity: Double = 0.0,
    val unit: String = "BAG",
    val unitPrice: Double = 0.0,
    val gstRate: Double = 5.0,
    val totalAmount: Double = 0.0,
) {
    /**
     * Clamped at zero, e.g. quantity 10 with 4 returned gives 6; with 12 returned gives 0.
     */
    val returnableQuantity: Double get() = kotlin.math.max(0.0, quantity - returnedQuantity)
}
