/*
 * Holds a whole credit note: refund and reversed tax totals, settlement mode, reason and its item
 * lines.
 */
package shop.agrix.pos.data.remote

/**
 * Notes, summary and items default to null, empty text and an empty list.
 */
data class CreditNoteSyncRequest(
    val creditNoteNumber: String,
    val originalInvoiceNumber: String,
    val customerName: String,
    val customerPhone: String,
    val refundTotalAmount: Double,
    val taxableAmountReversed: Double,
    val cgstReversed: Double,
    val sgstReversed: Double,
    val settlementMode: String,
    val reason: String,
    val notes: String? = null,
    val itemsSummary: String = "",
    val items: List<CreditNoteItemSyncRequest> = emptyList()
)
