/*
 * Holds one cart line, and its amounts are recomputed on every read, with the price-times-quantity
 * total treated as GST-inclusive.
 */
package shop.agrix.pos.presentation.ui.billing

data class CartItem(
    val id: String,
    val name: String,
    val hsn: String = "",
    val batchNumber: String,
    val unitPrice: Double,
    val mrp: Double,
    val gstRate: Double,
    var quantity: Double,
    val unit: String = "Unit",
    val availableStock: Double = 999.0
) {
    val totalAmount: Double get() = unitPrice * quantity
    
    // GST-inclusive pricing: Base = Total / (1 + Rate/100)
    val gstFactor: Double get() = 1.0 + (gstRate / 100.0)
    val baseRate: Double get() = if (gstFactor > 0) unitPrice / gstFactor else unitPrice
    /**
     * Example: price 118, quantity 2 and rate 18 give a total of 236, a taxable amount of 200 and
     * GST of 36.
     */
    val taxableAmount: Double get() = if (gstFactor > 0) totalAmount / gstFactor else totalAmount
    val gstAmount: Double get() = totalAmount - taxableAmount
}
