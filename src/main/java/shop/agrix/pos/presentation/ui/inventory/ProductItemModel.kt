/*
 * One product with its batches and sale records; stock, totals, flags and batch fields are
 * recomputed from those lists on each read.
 */
package shop.agrix.pos.presentation.ui.inventory

data class ProductItemModel(
    val id: String,
    val name: String,
    val category: String,
    val hsn: String,
    val unit: String,
    val mrp: Double,
    val sellingPrice: Double,
    val gstRate: Double,
    val batches: List<BatchDetailModel>,
    val salesHistory: List<ProductSaleRecord>,
    val brand: String = "",
    val minStockAlert: Double = 10.0
) {
    /**
     * Negative batch totals clamp to zero, so isOutOfStock treats them as out.
     */
    val currentStock: Double get() = maxOf(0.0, batches.sumOf { it.currentStock })
    val totalSalesQuantity: Double get() = salesHistory.sumOf { it.quantity }
    val totalSalesRevenue: Double get() = salesHistory.sumOf { it.totalAmount }
    val isOutOfStock: Boolean get() = currentStock <= 0.0
    /**
     * Half-open range: with the default minStockAlert of 10.0, stock 9.5 is low but 10.0 is not.
     */
    val isLowStock: Boolean get() = currentStock in 0.001..<minStockAlert
    val daysUntilExpiry: Int get() = 120
    val batchNumber: String get() = batches.firstOrNull()?.batchNumber ?: "N/A"
    val expiryDate: String get() = batches.firstOrNull()?.expiryDate ?: "N/A"
    val mfd: String get() = batches.firstOrNull()?.mfd ?: "N/A"
}
