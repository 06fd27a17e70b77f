/*
 * Applies a received khata payment: saves the farmer's new balance locally, then queues a
 * PAYMENT_RECEIVED entry for sync. Exceptions are only logged, never rethrown.
 */
package shop.agrix.pos.data

import android.util.Log
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.local.entity.KhataEntity

// ═══════════════════════════════════════════════════════════════
//  INTERNAL PAYMENT / HELPER FUNCTION
// ═══════════════════════════════════════════════════════════════

internal suspend fun syncKhataPayment(
    resolvedFarmerId: String, 
    newBal: Double, 
    amount: Double, 
    paymentMode: String, 
    notes: String
) {
    try {
        val application = AgrixApplication.instance
        // A missing tenant id falls back to default_tenant.
        val tId = application.securityManager.getTenantId() ?: "default_tenant"
        application.database.customerDao().updateBalance(resolvedFarmerId, newBal)
        // Queued after the balance update, so if this throws, the new balance stays saved without
        // an entry. The id is the current millisecond time, and the name falls back to Customer
        // when the farmer isn't in the in-memory list.
        application.syncManager.enqueueKhata(
            KhataEntity(
                id = "kt-${System.currentTimeMillis()}",
                tenantId = tId, 
                customerId = resolvedFarmerId,
                customerName = KendraDataStore.farmers.find{it.id == resolvedFarmerId}?.name ?: "Customer",
                type = "PAYMENT_RECEIVED", 
                amount = amount, 
                balanceAfter = newBal,
                paymentMode = paymentMode,
                notes = notes, 
                isSynced = false
            )
        )
    } catch(e: Exception) {
        Log.w("KendraDataStore", "Could not enqueue khata or update balance: ${e.message}")
    }
}
