/*
 * Describes one bill line for syncing: product, HSN code, batch, quantity in its unit, unit price
 * and GST rate.
 */
package shop.agrix.pos.data.remote

data class PublicBillSyncItem(
    val productId: String,
    val productName: String,
    val hsnCode: String,
    val batchNumber: String,
    val quantity: Double,
    val unit: String,
    val unitPrice: Double,
    val gstRate: Double
)
