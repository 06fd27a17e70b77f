package shop.agrix.pos.data.local.dao

import androidx.room.Embedded

/**
 * One stock-statement row of ProductDao.getAllProductsSync: a product with one of its active
 * batches (batch fields null when the product has none).
 */
data class ProductStockRow(
    @Embedded val product: Line,
    @Embedded(prefix = "brand_") val brand: Named?,
    @Embedded(prefix = "category_") val category: Named?
) {
    data class Line(
        val name: String,
        val quantity: Double,
        val sellingPrice: Double,
        val reorderLevel: Double,
        val productCode: String?,
        val batchNumber: String?,
        val expiryDate: String?,
        val unit: String?
    )

    data class Named(val name: String)
}
