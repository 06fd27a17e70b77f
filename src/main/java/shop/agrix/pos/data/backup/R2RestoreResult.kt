/*
 * Holds the outcome of an R2 restore: a success flag, a message and restored counts per category.
 */
package shop.agrix.pos.data.backup

/**
 * Every count defaults to 0, so a failed restore can pass just success and message.
 */
data class R2RestoreResult(
    val success: Boolean,
    val restoredInvoices: Int = 0,
    val restoredCustomers: Int = 0,
    val restoredProducts: Int = 0,
    val restoredKhata: Int = 0,
    val restoredDocuments: Int = 0,
    val protectedSalesCount: Int = 0,
    val message: String
)
