package shop.agrix.pos.data.backup

/**
 * Account-level backup summary.
 */
data class AccountBackupSummary(
    val shopId: String,
    val shopName: String,
    val linkedEmail: String?,
    val cloudFolder: String,
    val lastDriveBackupTime: String?,
    val lastLocalBackupTime: String?,
    val lastBackupSize: Long,
)
