/*
 * Room row type for the invoices table, keyed by a string id stored as local_id and scoped to a
 * tenant. Return state, sync state and timestamps all have defaults, so building a row needs only
 * the sale's core figures and customer details.
 */
package shop.agrix.pos.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.TypeConverters
import androidx.room.PrimaryKey

/**
 * The isSynced flag maps to column sync_status using SyncStatusConverter. createdAt is read from
 * the system clock when the object is built, while updatedAt stays null until set.
 */
@Entity(tableName = "invoices")
data class InvoiceEntity(
    @PrimaryKey @ColumnInfo(name = "local_id") val localId: String,
    @ColumnInfo(name = "tenant_id") val tenantId: String,
    val invoiceNumber: String,
    val customerId: String? = null,
    val customerName: String,
    val customerPhone: String,
    val grandTotal: Double,
    val paidAmount: Double,
    val balanceAmount: Double,
    val paymentMode: String,
    val itemsSummary: String = "",
    @ColumnInfo(name = "return_status") val returnStatus: String = "NONE",
    @ColumnInfo(name = "refunded_amount") val refundedAmount: Double = 0.0,
    @ColumnInfo(name = "sync_status") @field:TypeConverters(SyncStatusConverter::class) val isSynced: Boolean = false,
    val idempotencyKey: String = "",
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "is_simulated") val isSimulated: Boolean = false,
    @ColumnInfo(name = "updated_at") val updatedAt: Long? = null
)
