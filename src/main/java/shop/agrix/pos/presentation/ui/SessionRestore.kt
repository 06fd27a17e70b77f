/*
 * Refreshes the local session from the server in three independent steps, each in its own try
 * block, so a failure in one does not stop the next. The steps run in order: subscription status,
 * then the tenant shop profile, then a restore of the latest cloud backup when no local invoices
 * exist. Results are written to SecurityManager, and only the plan-active flag is pushed into
 * Compose state, on the main thread. Unsuccessful responses and exceptions keep whatever was
 * already stored.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.ApiClient

internal suspend fun restoreSession(
    securityManager: SecurityManager,
    mainActivity: MainActivity,
    isPlanActive: MutableState<Boolean>
) {
    // Sync subscription status from server → local SecurityManager
    try {
        val statusResp = ApiClient.service.getSubscriptionStatus()
        if (statusResp.success && statusResp.data != null) {
            val data = statusResp.data
            // Any successful response with data is saved with whatsappEnabled set to true.
            securityManager.saveServerSubscriptionStatus(
                isActive = data.isActive,
                state = data.state,
                planName = data.planName,
                planId = data.planId,
                endDateStr = data.endDate,
                daysRemaining = data.daysRemaining,
                entitlements = data.entitlements,
                whatsappEnabled = true,
                startDateStr = data.startDate,
                maxDevices = data.maxDevices
            )
            withContext(Dispatchers.Main) {
                // The flag is read back from SecurityManager instead of using data.isActive, so it
                // reflects whatever rule isSubscriptionActive applies to the saved values.
                isPlanActive.value = securityManager.isSubscriptionActive()
            }
        }
    } catch (_: Exception) {
        // Keep cached status on failure
    }

    // Sync tenant profile from server → local SecurityManager
    try {
        val tenantResp = ApiClient.service.getCurrentTenant()
        if (tenantResp.success && tenantResp.data != null) {
            val tenant = tenantResp.data
            securityManager.saveFullShopProfile(
                shopName = tenant.businessName,
                ownerName = tenant.ownerName,
                phone = tenant.phone,
                email = tenant.email,
                address = tenant.address,
                city = tenant.villageOrCity,
                district = tenant.district,
                state = tenant.state,
                pincode = tenant.pincode,
                gstin = tenant.gstin,
                fertilizerLicense = tenant.fertilizerLicense,
                seedLicense = tenant.seedLicense,
                pesticideLicense = tenant.pesticideLicense
            )
        }
    } catch (_: Exception) {
        // Keep cached profile on failure
    }

    // If there are no local invoices, restore the latest cloud backup
    try {
        val application = mainActivity.application as AgrixApplication
        // The whole invoice list is loaded only to count it, and zero is the sole trigger for a
        // restore, so a device with even one local invoice never restores.
        val invoiceCount = application.database.invoiceDao().getInvoicesList().size
        if (invoiceCount == 0) {
            // The tenant id is read before the restore and passed to the reload afterwards.
            val tenant = securityManager.tenantId
            val result = application.r2BackupService.restoreLatestCloudBackup()
            // The in-memory store is reloaded only when the restore reports success; otherwise it
            // keeps its current contents.
            if (result.success) {
                KendraDataStore.reloadFromDatabase(application.database, tenant)
            }
        }
    } catch (_: Exception) {
        // Ignore failures
    }
}
