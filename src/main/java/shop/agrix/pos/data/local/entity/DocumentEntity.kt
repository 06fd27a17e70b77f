package shop.agrix.pos.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.TypeConverters
import androidx.room.PrimaryKey

/**
 * Local Room entity for a stored document.
 */
@Entity(tableName = "documents")
data class DocumentEntity(
    @PrimaryKey @ColumnInfo(name = "local_id") val id: String,
    val title: String,
    val category: String,
    val documentNumber: String,
    val authority: String,
    /** May be null when the document has no expiry date */
    val expiryDate: String?,
    /** Days remaining until expiry; defaults to 999 */
    val daysUntilExpiry: Int = 999,
    val status: String = "ACTIVE",
    val filePath: String? = null,
    @ColumnInfo(name = "sync_status") @field:TypeConverters(SyncStatusConverter::class) val isSynced: Boolean = false,
    val idempotencyKey: String = "",
    @ColumnInfo(name = "captured_at") val createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "template_key") val templateKey: String? = null
)
