/*
 * Holds the outcome of an R2 backup upload: a success flag, a required message and optional
 * details.
 */
package shop.agrix.pos.data.backup

/**
 * Counts default to 0 and the key, size and timestamp to null, so a failure needs only success and
 * message.
 */
data class R2BackupResult(
    val success: Boolean,
    val uploadedKey: String? = null,
    val sizeFormatted: String? = null,
    val timestamp: String? = null,
    val totalInvoices: Int = 0,
    val totalCustomers: Int = 0,
    val totalProducts: Int = 0,
    val message: String
)
