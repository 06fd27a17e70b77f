/*
 * Holds one item's batch, tax and price figures; only expiryDate may be null, and discount
 * defaults to zero.
 */
package shop.agrix.pos.printing.model

data class PrintableItem(
    val name: String,
    val batchNumber: String,
    val expiryDate: String? = null,
    val hsnCode: String,
    val quantity: Double,
    val unit: String,
    val unitPrice: Double,
    val discount: Double = 0.0,
    val gstRate: Double,
    val taxAmount: Double,
    val totalAmount: Double
)
