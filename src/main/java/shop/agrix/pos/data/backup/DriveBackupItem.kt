package shop.agrix.pos.data.backup

/** Simplified Drive file metadata. */
data class DriveBackupItem(
    val fileId: String,
    val fileName: String,
    val createdTime: String,
    val sizeBytes: Long,
    val webViewLink: String? = null,
    val shopId: String? = null,
    val shopName: String? = null
)
