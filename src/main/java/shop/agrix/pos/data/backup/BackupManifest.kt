package shop.agrix.pos.data.backup

/**
 * Backup manifest containing shop identity and backup statistics.
 */
data class BackupManifest(
    val shopId: String,
    val shopName: String,
    val backupTimestamp: String,
    val appVersion: String,
    val totalInvoices: Int,
    val totalTurnover: Double,
    val totalKhataBalance: Double,
    val totalCustomers: Int,
    val totalProducts: Int,
    val totalDocuments: Int = 0,
    val totalBatches: Int = 0,
    val checksumSha256: String = "",
    val tenantId: String = "",
    val ownerPhone: String = "",
)
