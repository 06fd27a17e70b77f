/*
 * Keeps each tenant's products in the Room table products, keyed by id, with tax, stock and
 * pricing fields.
 */
package shop.agrix.pos.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Unlike the other tables, the key column keeps the Kotlin name id; is_active defaults to true,
 * and barcode and sku may be null.
 */
@Entity(tableName = "products")
data class ProductEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "tenant_id") val tenantId: String,
    val name: String,
    val category: String,
    val brand: String?,
    val hsnCode: String,
    val gstRate: Double,
    val unit: String,
    val minStockAlert: Double,
    val isGovernmentSubsidized: Boolean,
    val totalStock: Double,
    val sellingPrice: Double,
    val barcode: String? = null,
    val sku: String? = null,
    @ColumnInfo(name = "is_active") val isActive: Boolean = true
)
