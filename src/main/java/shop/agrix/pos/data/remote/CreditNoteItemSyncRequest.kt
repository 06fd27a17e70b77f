/*
 * Holds one returned line of a credit note: batch, quantity, unit price, GST rate with CGST and
 * SGST amounts, and refund total.
 */
package shop.agrix.pos.data.remote

/**
 * Restocking to inventory defaults to true unless set.
 */
data class CreditNoteItemSyncRequest(
    val productId: String,
    val productName: String,
    val batchNumber: String,
    val returnedQuantity: Double,
    val unit: String,
    val unitPrice: Double,
    val gstRate: Double,
    val taxableAmount: Double,
    val cgstAmount: Double,
    val sgstAmount: Double,
    val totalRefundAmount: Double,
    val restockedToInventory: Boolean = true
)
