/*
 * Maps each invoice line item to a row of the Room table invoice_items, holding its product,
 * batch, quantity and price fields.
 */
package shop.agrix.pos.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Rows point to their invoice through invoice_local_id, and returned_qty defaults to 0.0 when not
 * given.
 */
@Entity(tableName = "invoice_items")
data class InvoiceItemEntity(
    @PrimaryKey @ColumnInfo(name = "local_id") val id: String,
    @ColumnInfo(name = "invoice_local_id") val invoiceLocalId: String,
    val productId: String,
    val productName: String,
    val batchId: String,
    val batchNumber: String,
    val quantity: Double,
    @ColumnInfo(name = "returned_qty") val returnedQuantity: Double = 0.0,
    val unitPrice: Double,
    val gstRate: Double,
    val totalAmount: Double
)
