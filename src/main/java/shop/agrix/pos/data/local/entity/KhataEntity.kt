/*
 * Stores each customer's khata ledger entries in the Room table khata, keeping the amount, the
 * running balance after it and the fields used for syncing.
 */
package shop.agrix.pos.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.TypeConverters
import androidx.room.PrimaryKey

/**
 * isSynced is stored in the sync_status column through SyncStatusConverter, and createdAt defaults
 * to the current time in milliseconds when the object is built.
 */
@Entity(tableName = "khata")
data class KhataEntity(
    @PrimaryKey @ColumnInfo(name = "local_id") val id: String,
    @ColumnInfo(name = "tenant_id") val tenantId: String,
    @ColumnInfo(name = "customer_id") val customerId: String,
    val customerName: String,
    val type: String,
    val amount: Double,
    val balanceAfter: Double,
    val paymentMode: String? = null,
    val notes: String? = null,
    // Sync metadata
    @ColumnInfo(name = "sync_status") @field:TypeConverters(SyncStatusConverter::class) val isSynced: Boolean = false,
    val idempotencyKey: String = "",
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis()
)
