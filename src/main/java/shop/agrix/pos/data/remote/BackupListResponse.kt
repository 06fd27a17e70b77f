package shop.agrix.pos.data.remote

/**
 * Wrapper response listing a shop's backups.
 */
data class BackupListResponse(
    val shopId: String,
    val backups: List<BackupListItem>,
    val total: Int
)
