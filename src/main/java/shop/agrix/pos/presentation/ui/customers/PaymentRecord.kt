/*
 * Describes one farmer payment by date, amount, mode and receipt number; notes defaults to a fixed
 * text.
 */
package shop.agrix.pos.presentation.ui.customers

data class PaymentRecord(
    val id: String,
    val date: String,
    val farmerName: String,
    val amount: Double,
    val mode: String,
    val receiptNo: String,
    val notes: String = "Settle Kharif fertilizer bill"
)
