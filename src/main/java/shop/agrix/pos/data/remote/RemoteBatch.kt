/*
 * Immutable value holding one stock batch's prices, optional expiry and available quantity.
 */
package shop.agrix.pos.data.remote

data class RemoteBatch(
    val id: String,
    val batchNumber: String,
    val expiryDate: String?,
    val mrp: Double,
    val sellingPrice: Double,
    val quantityAvailable: Double
)
