/*
 * Holds one returned line of a credit note, with its GST split into CGST and SGST.
 */
package shop.agrix.pos.data

/**
 * Callers must pass every value except id, productId, unit and restockedToInventory, which have
 * defaults.
 */
data class CreditNoteItemModel(
    val id: String = "",
    val productId: String = "",
    val productName: String,
    val batchNumber: String,
    val returnedQuantity: Double,
    val unit: String = "BAG",
    val unitPrice: Double,
    val gstRate: Double,
    val taxableAmount: Double,
    val cgstAmount: Double,
    val sgstAmount: Double,
    val totalRefundAmount: Double,
    val restockedToInventory: Boolean = true
)
