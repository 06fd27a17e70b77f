/*
 * Reports whether a restore succeeded, how many invoices and khata were restored, and an error
 * message.
 */
package shop.agrix.pos.data.backup

/**
 * No field has a default, so every caller must pass errorMessage, even on success.
 */
data class RestoreResult(
    val success: Boolean,
    val restoredInvoices: Int,
    val restoredKhata: Int,
    val errorMessage: String
)
