package shop.agrix.pos.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.TypeConverters
import androidx.room.PrimaryKey

/**
 * Room table of credit notes. Room never generates the String id, so callers supply it. createdAt
 * holds epoch milliseconds from when the object is built, not when the row is written.
 */
@Entity(tableName = "credit_notes")
data class CreditNoteEntity(
    @PrimaryKey @ColumnInfo(name = "local_id") val id: String,
    val tenantId: String = "", // For multi-tenant
    val creditNoteNumber: String,

    // References to Original Invoice
    @ColumnInfo(name = "original_invoice_id") val originalInvoiceLocalId: String, // Local id of original invoice
    val originalInvoiceNumber: String, // Invoice number of original invoice

    // Customer Details
    val customerId: String? = null,
    val customerName: String,
    val customerPhone: String,

    // Financial Details
    val refundTotalAmount: Double,
    val taxableAmountReversed: Double = 0.0,
    val cgstReversed: Double = 0.0,
    val sgstReversed: Double = 0.0,

    // Settlement & Reason
    val settlementMode: String = "CASH",
    val reason: String = "EXCESS_PURCHASE",
    val notes: String? = null,

    val itemsSummary: String = "", // Snapshot of returned items
    @ColumnInfo(name = "sync_status") @field:TypeConverters(SyncStatusConverter::class) val isSynced: Boolean = false,
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis()
)
