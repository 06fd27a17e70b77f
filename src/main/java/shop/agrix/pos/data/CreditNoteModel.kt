/*
 * Holds a credit note raised against an earlier invoice: the farmer, refund and reversed tax
 * totals, settlement mode, reason and returned item lines.
 */
package shop.agrix.pos.data

/**
 * Fields left unset default to cash settlement, zero reversed taxes, no items and synced, and
 * createdAt takes the current epoch milliseconds at construction.
 */
data class CreditNoteModel(
    val id: String,
    val creditNoteNumber: String,
    val originalInvoiceId: String,
    val originalInvoiceNumber: String,
    val date: String,
    val farmerId: String? = null,
    val farmerName: String,
    val farmerPhone: String,
    val refundTotalAmount: Double,
    val taxableAmountReversed: Double = 0.0,
    val cgstReversed: Double = 0.0,
    val sgstReversed: Double = 0.0,
    val settlementMode: String = "CASH",
    val reason: String = "EXCESS_PURCHASE",
    val notes: String? = null,
    val itemsSummary: String = "",
    val items: List<CreditNoteItemModel> = emptyList(),
    val isSynced: Boolean = true,
    val createdAt: Long = System.currentTimeMillis()
)
