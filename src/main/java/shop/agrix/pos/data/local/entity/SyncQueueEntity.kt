package shop.agrix.pos.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * New rows start pending with zero retries; createdAt is stamped when the object is built, not
 * when inserted.
 */
@Entity(tableName = "sync_queue")
data class SyncQueueEntity(
    @PrimaryKey
    val id: String,
    val idempotencyKey: String,
    val transactionType: String,
    val payloadJson: String,     // Serialized payload
    @ColumnInfo(name = "retry_count") val retryCount: Int = 0,
    val status: String = "pending",
    @ColumnInfo(name = "last_error") val errorMessage: String? = null,
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "synced_at") val syncedAt: Long? = null,
    @ColumnInfo(name = "max_retries") val maxRetries: Int = 3,
    /** The table the payload belongs to: invoices, khata, documents or credit_notes. */
    @ColumnInfo(name = "entity_table") val entityTable: String = ""
)
