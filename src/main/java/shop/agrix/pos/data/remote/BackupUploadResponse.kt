/*
 * Describes an uploaded backup by key and size, with shop identity, invoice, customer and product
 * totals, and prunedCount.
 */
package shop.agrix.pos.data.remote

data class BackupUploadResponse(
    val key: String,
    val size: Long,
    val sizeFormatted: String,
    val timestamp: String,
    val shopId: String,
    val shopName: String,
    val totalInvoices: Int,
    val totalCustomers: Int,
    val totalProducts: Int,
    val prunedCount: Int,
)
