/*
 * Immutable value carrying an invoice's identity, grand total and outstanding balance amount.
 */
package shop.agrix.pos.data.remote

data class RemoteInvoiceResponse(
    val id: String,
    val invoiceNumber: String,
    val grandTotal: Double,
    val balanceAmount: Double
)
