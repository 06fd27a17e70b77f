/*
 * Describes a new invoice: customer name, phone and item list are required; payment defaults to
 * cash with nothing paid and no discount.
 */
package shop.agrix.pos.data.remote

data class CreateInvoiceRequest(
    val customerId: String? = null,
    val customerName: String,
    val customerPhone: String,
    val customerVillage: String? = null,
    val cropName: String? = null,
    val cropId: String? = null,
    val farmAreaAcre: Double? = null,
    val paymentMode: String = "CASH",
    val paidAmount: Double = 0.0,
    val discount: Double = 0.0,
    val items: List<InvoiceItemRequest>
)
