package shop.agrix.pos.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * New rows start unsynced. createdAt takes the device clock in epoch milliseconds when the object
 * is constructed, not when inserted.
 */
@Entity(tableName = "local_khata_entries")
data class KhataEntity(
    @PrimaryKey val id: String,
    val tenantId: String,
    val customerId: String,
    val customerName: String,
    val type: String,
    val amount: Double,
    val balanceAfter: Double,
    val paymentMode: String? = null,
    val notes: String? = null,
    // Sync metadata
    val isSynced: Boolean = false,
    val idempotencyKey: String = "",
    val createdAt: Long = System.currentTimeMillis()
)
