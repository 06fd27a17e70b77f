/*
 * One khata entry for sync, with its amount and the balance after it; phone, payment mode and
 * notes are optional.
 */
package shop.agrix.pos.data.remote

data class KhataSyncRequest(
    val id: String,
    val customerName: String,
    val customerPhone: String? = null,
    val type: String,
    val amount: Double,
    val balanceAfter: Double,
    val paymentMode: String? = null,
    val notes: String? = null
)
