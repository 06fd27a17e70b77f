/*
 * Records one khata entry with its amount and the balance left after it.
 */
package shop.agrix.pos.presentation.ui.customers

data class KhataTransaction(
    val id: String,
    val date: String,
    val type: String,
    val description: String,
    val amount: Double,
    val balanceAfter: Double,
    val farmerId: String = "",
    val paymentMode: String = "CASH"
)
