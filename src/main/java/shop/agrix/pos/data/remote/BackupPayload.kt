package shop.agrix.pos.data.remote

/**
 * Backup payload uploaded to the backup server.
 *
 * Holds the exported tables (products, batches, customers, invoices,
 * invoice items, khata entries, documents) plus a per-shop summary block.
 *
 * The table rows are typed as `List<Map<String, Any?>>` so each row is
 * carried as a column-name to value map.
 */
data class BackupPayload(
    val shopId: String,
    val shopName: String,
    val backupTimestamp: String,
    val backupEpochMs: Long = System.currentTimeMillis(),
    val lastInvoiceCreatedAt: Long = 0L,
    val includedInvoiceIds: List<String> = emptyList(),
    val appVersion: String = "2.4.0",
    val products: List<Map<String, Any?>> = emptyList(),
    val batches: List<Map<String, Any?>> = emptyList(),
    val customers: List<Map<String, Any?>> = emptyList(),
    val invoices: List<Map<String, Any?>> = emptyList(),
    val invoiceItems: List<Map<String, Any?>> = emptyList(),
    val khataEntries: List<Map<String, Any?>> = emptyList(),
    val documents: List<Map<String, Any?>> = emptyList(),
    // Per-shop summary block.
    val totalInvoices: Int = 0,
    val totalCustomers: Int = 0,
    val totalProducts: Int = 0,
    val totalTurnover: Double = 0.0,
    val totalKhataBalance: Double = 0.0,
)
