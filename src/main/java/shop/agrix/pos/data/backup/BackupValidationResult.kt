package shop.agrix.pos.data.backup

/**
 * Validation result for backup shop matching.
 */
data class BackupValidationResult(
    val isValid: Boolean,
    val manifest: BackupManifest?,
    val isShopMatched: Boolean,
    val currentShopId: String,
    val backupShopId: String?,
    val backupShopName: String?,
    val errorMessage: String? = null,
)
