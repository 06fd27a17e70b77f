/*
 * Bundles one bill's invoice, customer, crop, payment totals and line items into a single
 * immutable value.
 */
package shop.agrix.pos.data.remote

/**
 * Kotlin evaluates defaults in order, so an omitted paidAmount equals the given finalTotal, while
 * balanceAmount stays 0.0 unless passed.
 */
data class PublicBillSyncRequest(
    val invoiceNumber: String,
    val customerName: String,
    val customerPhone: String,
    val customerVillage: String? = null,
    val cropName: String? = null,
    val farmAreaAcre: Double? = null,
    val discount: Double = 0.0,
    val finalTotal: Double = 0.0,
    val paidAmount: Double = finalTotal,
    val balanceAmount: Double = 0.0,
    val paymentMode: String = "UPI",
    val items: List<PublicBillSyncItem> = emptyList(),
)
