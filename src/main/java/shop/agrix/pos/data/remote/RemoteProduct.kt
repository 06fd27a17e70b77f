/*
 * Immutable product record carrying tax rate, stock totals and RemoteBatch entries; batches and
 * brand may be null.
 */
package shop.agrix.pos.data.remote

data class RemoteProduct(
    val id: String,
    val tenantId: String,
    val name: String,
    val category: String,
    val brand: String?,
    val hsnCode: String,
    val gstRate: Double,
    val unit: String,
    val minStockAlert: Double,
    val isGovernmentSubsidized: Boolean,
    val totalStock: Double,
    val batches: List<RemoteBatch>?
)
