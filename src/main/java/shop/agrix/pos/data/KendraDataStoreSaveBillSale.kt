/*
 * Hands a completed bill sale to the sync manager, which saves it and queues it for upload.
 */
package shop.agrix.pos.data

import android.util.Log

import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.remote.PublicBillSyncItem

internal suspend fun syncBillSale(
    invoiceNumber: String,
    farmerName: String,
    farmerPhone: String,
    village: String,
    cropName: String,
    farmAreaAcre: Double,
    discount: Double,
    finalTotal: Double,
    paidAmount: Double,
    balanceAmount: Double,
    paymentMode: String,
    mappedSyncItems: List<PublicBillSyncItem>,
    farmerId: String? = null
) {
    try {
        val syncManager = AgrixApplication.instance.syncManager
        // A blank or whitespace-only village is sent as "Local"; all other values, including a
        // null farmerId, pass through unchanged.
        syncManager.saveAndEnqueueBillSale(
            invoiceNumber = invoiceNumber,
            farmerName = farmerName,
            farmerPhone = farmerPhone,
            village = village.ifBlank { "Local" },
            cropName = cropName,
            farmAreaAcre = farmAreaAcre,
            discount = discount,
            finalTotal = finalTotal,
            paidAmount = paidAmount,
            balanceAmount = balanceAmount,
            paymentMode = paymentMode,
            items = mappedSyncItems,
            farmerId = farmerId
        )
    } catch (e: Exception) {
        // Exceptions are logged as warnings and swallowed, so the caller continues even if the
        // sale was not saved or queued.
        Log.w("KendraDataStore", "Sync enqueue notice: ${e.message}")
    }
}
