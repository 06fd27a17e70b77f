package shop.agrix.pos.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Keyed by localId, not invoiceNumber; new rows default to unsynced, returnStatus NONE, zero
 * refund, and createdAt in epoch milliseconds at construction.
 */
@Entity(tableName = "invoices")
data class InvoiceEntity(
    @PrimaryKey val localId: String,
    val tenantId: String,
    val invoiceNumber: String,
    val customerId: String? = null,
    val customerName: String,
    val customerPhone: String,
    val grandTotal: Double,
    val paidAmount: Double,
    val balanceAmount: Double,
    val paymentMode: String,
    val itemsSummary: String = "",
    val returnStatus: String = "NONE",
    val refundedAmount: Double = 0.0,
    val isSynced: Boolean = false,
    val idempotencyKey: String = "",
    val createdAt: Long = System.currentTimeMillis()
)
