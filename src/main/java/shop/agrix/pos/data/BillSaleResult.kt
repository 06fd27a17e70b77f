/*
 * Carries a finished bill sale; unless set otherwise, the paid amount equals the final amount, the
 * balance is zero and the farm area is one acre.
 */
package shop.agrix.pos.data

data class BillSaleResult(
    val invoiceNumber: String,
    val date: String,
    val farmerName: String,
    val farmerPhone: String,
    val cropName: String,
    val farmAreaAcre: Double = 1.0,
    val finalAmount: Double,
    val paidAmount: Double = finalAmount,
    val balanceAmount: Double = 0.0,
    val pointsEarned: Int,
    val newLoyaltyBalance: Int,
    val paymentMode: String
)
