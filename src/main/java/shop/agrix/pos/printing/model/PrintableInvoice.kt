/*
 * Holds everything an invoice printout needs, from shop identity and licenses through customer
 * details, item lines, tax and payment totals, as one read-only value whose optional fields
 * default to null.
 */
package shop.agrix.pos.printing.model

/**
 * Totals are stored exactly as passed, with nothing computed or checked against the items here,
 * and callers may replace the default declaration text.
 */
data class PrintableInvoice(
    val shopName: String,
    val shopId: String,
    val gstin: String? = null,
    val fertilizerLicense: String? = null,
    val pesticideLicense: String? = null,
    val seedLicense: String? = null,
    val shopPhone: String,
    val shopAddress: String,
    val invoiceNumber: String,
    val invoiceDate: String,
    val cashierName: String,
    val customerName: String,
    val customerPhone: String,
    val customerVillage: String? = null,
    val items: List<PrintableItem>,
    val subtotal: Double,
    val totalTax: Double,
    val cgst: Double,
    val sgst: Double,
    val igst: Double,
    val discount: Double,
    val roundOff: Double,
    val grandTotal: Double,
    val paidAmount: Double,
    val balanceAmount: Double,
    val paymentMode: String,
    val upiQrPayload: String? = null,
    val declaration: String = "Certified that the particulars given above are true and correct. Pesticides/Fertilizers sold comply with statutory quality standards."
)
