package shop.agrix.pos.data.remote

/**
 * Single backup file entry.
 */
data class BackupListItem(
    val key: String,
    val size: Long,
    val sizeFormatted: String,
    val lastModified: String?,
    val fileName: String
)
