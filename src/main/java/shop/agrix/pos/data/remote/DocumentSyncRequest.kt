/*
 * Carries one document's fields for sync; only expiryDate may be omitted, and it defaults to null.
 */
package shop.agrix.pos.data.remote

data class DocumentSyncRequest(
    val id: String,
    val title: String,
    val category: String,
    val documentNumber: String,
    val authority: String,
    val expiryDate: String? = null,
    val status: String
)
