/*
 * Holds one stock batch's dates, prices and current stock; soldQuantity defaults to zero when
 * omitted.
 */
package shop.agrix.pos.presentation.ui.inventory

data class BatchDetailModel(
    val id: String,
    val batchNumber: String,
    val mfd: String,
    val expiryDate: String,
    val mrp: Double,
    val sellingPrice: Double,
    val currentStock: Double,
    val soldQuantity: Double = 0.0,
)
