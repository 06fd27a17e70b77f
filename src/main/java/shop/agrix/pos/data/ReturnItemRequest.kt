package shop.agrix.pos.data

/**
 * Names one returned line by product and batch, with the quantity being returned.
 */
data class ReturnItemRequest(
    val productId: String,
    val batchNumber: String,
    val returnQuantity: Double,
    val restockToInventory: Boolean = true // Whether returned goods go back into inventory
)
