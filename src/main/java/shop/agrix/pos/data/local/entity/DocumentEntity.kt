package shop.agrix.pos.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Local Room entity for a stored document.
 */
@Entity(tableName = "documents")
data class DocumentEntity(
    @PrimaryKey val id: String,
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
    val isSynced: Boolean = false,
    val idempotencyKey: String = "",
    val createdAt: Long = System.currentTimeMillis()
)
