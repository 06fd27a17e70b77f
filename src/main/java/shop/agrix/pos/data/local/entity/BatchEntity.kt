/*
 * Describes one stock batch of a product, with its own price, MRP, expiry and available quantity.
 */
package shop.agrix.pos.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * CASCADE removes a product's batches whenever the product row is deleted. The product_id index
 * keeps per-product lookups and those cascades from scanning the whole table.
 */
@Entity(
    tableName = "product_batches",
    foreignKeys = [
        ForeignKey(
            entity = ProductEntity::class,
            parentColumns = ["id"],
            childColumns = ["product_id"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("product_id")]
)
data class BatchEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "tenant_id") val tenantId: String,
    @ColumnInfo(name = "product_id") val productId: String,
    @ColumnInfo(name = "batch_number") val batchNumber: String,
    @ColumnInfo(name = "expiry_date") val expiryDate: String?,
    val mrp: Double,
    @ColumnInfo(name = "selling_price") val sellingPrice: Double,
    @ColumnInfo(name = "quantity_available") val quantityAvailable: Double,
    @ColumnInfo(name = "is_active") val isActive: Boolean = true
)
