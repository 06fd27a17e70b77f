/*
 * One invoice line tying a product batch to its quantity, price and GST rate.
 */
package shop.agrix.pos.data.remote

data class InvoiceItemRequest(
    val productId: String,
    val batchId: String,
    val quantity: Double,
    val unitPrice: Double,
    val gstRate: Double,
    val unit: String
)
