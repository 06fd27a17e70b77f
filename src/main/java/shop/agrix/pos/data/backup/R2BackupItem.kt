/*
 * Immutable record of one backup entry: key, size, formatted size, optional timestamp, file name.
 */
package shop.agrix.pos.data.backup

data class R2BackupItem(
    val key: String,
    val size: Long,
    val sizeFormatted: String,
    val lastModified: String?,
    val fileName: String,
)
