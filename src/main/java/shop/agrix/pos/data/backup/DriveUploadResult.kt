package shop.agrix.pos.data.backup

/** Result of a Drive upload. */
data class DriveUploadResult(
    val success: Boolean,
    val fileId: String? = null,
    val fileName: String? = null,
    val webViewLink: String? = null,
    val shopFolderName: String? = null,
    val errorMessage: String? = null
)
