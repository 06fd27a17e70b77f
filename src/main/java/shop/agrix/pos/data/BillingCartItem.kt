/*
 * Represents one product batch in the billing cart, with its price, GST rate, quantity and
 * available stock.
 */
package shop.agrix.pos.data

data class BillingCartItem(
    val productId: String,
    val name: String,
    val hsn: String = "",
    val batchNumber: String,
    val unitPrice: Double,
    val mrp: Double,
    val gstRate: Double,
    val quantity: Double,
    val unit: String,
    val availableStock: Double
) {
    /**
     * This is unit price times quantity with no GST or rounding, e.g. 2.5 units at 40.0 give
     * 100.0.
     */
    val totalAmount: Double
        get() = unitPrice * quantity
}
