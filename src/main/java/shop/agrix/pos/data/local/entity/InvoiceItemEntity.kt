package shop.agrix.pos.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table keyed by id; returnedQuantity starts at 0.0, so a freshly saved line counts as
 * unreturned.
 */
@Entity(tableName = "local_invoice_items")
data class InvoiceItemEntity(
    @PrimaryKey val id: String,
    val invoiceLocalId: String,
    val productId: String,
    val productName: String,
    val batchId: String,
    val batchNumber: String,
    val quantity: Double,
    val returnedQuantity: Double = 0.0,
    val unitPrice: Double,
    val gstRate: Double,
    val totalAmount: Double
)
