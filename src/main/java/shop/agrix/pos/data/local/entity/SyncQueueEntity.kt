package shop.agrix.pos.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * New rows start PENDING with zero retries; createdAt is stamped when the object is built, not
 * when inserted.
 */
@Entity(tableName = "sync_queue")
data class SyncQueueEntity(
    @PrimaryKey
    val id: String,
    val idempotencyKey: String,
    val transactionType: String,
    val payloadJson: String,     // Serialized payload
    val retryCount: Int = 0,
    val status: String = "PENDING",
    val errorMessage: String? = null,
    val createdAt: Long = System.currentTimeMillis(),
    val syncedAt: Long? = null
)
