/*
 * Holds one sale of a product as plain immutable values: invoice, date, customer and village,
 * batch, quantity, unit price and total amount.
 */
package shop.agrix.pos.presentation.ui.inventory

data class ProductSaleRecord(
    val id: String,
    val invoiceNumber: String,
    val date: String,
    val customerName: String,
    val village: String,
    val batchNumber: String,
    val quantity: Double,
    val unitPrice: Double,
    val totalAmount: Double
)
