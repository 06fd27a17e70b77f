package shop.agrix.pos.data.backup

import java.io.File

/**
 * Backup operation result.
 */
data class BackupResult(
    val success: Boolean,
    val file: File?,
    val manifest: BackupManifest?,
    val errorMessage: String? = null,
)
