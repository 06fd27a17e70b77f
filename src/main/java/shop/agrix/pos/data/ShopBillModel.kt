/*
 * Holds one sales bill for a farmer, with its money totals, payment details, line items, return
 * and refund state, and sync flag.
 */
package shop.agrix.pos.data

/**
 * With only grandTotal given, the bill is fully paid: grandTotal 500.0 sets paidAmount 500.0,
 * balanceAmount 0.0 and paymentMode CASH. The balance is not computed from paidAmount, so a part
 * payment must pass both values.
 */
data class ShopBillModel(
    val id: String,

    val invoiceNumber: String,

    val date: String,

    val farmerId: String? = null,

    val farmerName: String,

    val farmerPhone: String,

    val village: String = "Rahata",

    val cropName: String = "",

    val grandTotal: Double,

    val paidAmount: Double = grandTotal,

    val balanceAmount: Double = 0.0,

    val paymentMode: String = "CASH",

    val itemsSummary: String = "",

    val items: List<ShopBillItem> = emptyList(),

    val returnStatus: String = "NONE",

    val refundedTotalAmount: Double = 0.0,

    val isSynced: Boolean = true,

    val createdAt: Long = System.currentTimeMillis()
)
