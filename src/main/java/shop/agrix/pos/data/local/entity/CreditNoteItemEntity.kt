/*
 * Holds one returned product line of a credit note as a Room row, with its returned quantity,
 * price, GST split and refund total, linked to the parent note and to the original invoice line.
 */
package shop.agrix.pos.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The link to the parent note's local_id is only a plain column here, because no foreign key is
 * declared, so Room neither checks it nor removes these rows with their note.
 */
@Entity(tableName = "credit_note_items")
data class CreditNoteItemEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "credit_note_id") val creditNoteId: String, // Reference to CreditNoteEntity.id
    val originalInvoiceItemId: String = "", // Reference to original invoice item

    val productId: String,
    val productName: String,
    val batchNumber: String,
    val returnedQuantity: Double,
    val unit: String = "BAG",

    val unitPrice: Double, // Unit selling price
    val gstRate: Double,

    val taxableAmount: Double, // Return taxable amount
    val cgstAmount: Double,
    val sgstAmount: Double,
    val totalRefundAmount: Double,

    val restockedToInventory: Boolean = true
)
