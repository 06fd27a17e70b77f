/*
 * Pulls the subscription status from the server, stores it through SecurityManager, then copies
 * the stored values into the screen's states with refreshState. isSyncingLicense stays true for
 * the whole call, so a spinner or a disabled button can follow it.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.ApiClient

/**
 * Fetches the subscription status (GET subscription/status) into SecurityManager and reloads the
 * plan states from it; a manual sync reports the plan it ended with.
 */
internal suspend fun syncLicenseFromServer(
    securityManager: SecurityManager,
    context: Context,
    isSyncingLicense: MutableState<Boolean>,
    planCode: MutableState<String>,
    planName: MutableState<String>,
    daysRemaining: MutableIntState,
    isExpired: MutableState<Boolean>,
    realExpiryDate: MutableState<String>,
    realStartDate: MutableState<String>,
    maxDevices: MutableIntState,
    isClockTampered: MutableState<Boolean>,
    manual: Boolean
) {
    isSyncingLicense.value = true
    try {
        // A null resolvedData saves nothing and leaves the stored status as it was.
        ApiClient.service.getSubscriptionStatus().resolvedData?.let { dto ->
            securityManager.saveServerSubscriptionStatus(
                isActive = dto.isActive,
                state = dto.state,
                planName = dto.planName,
                planId = dto.planId,
                endDateStr = dto.endDate,
                daysRemaining = dto.daysRemaining,
                entitlements = dto.entitlements,
                startDateStr = dto.startDate,
                maxDevices = dto.maxDevices
            )
        }
    } catch (e: Exception) {
        // A failed request shows this toast and carries on, so the refresh and the flag reset
        // below still run.
        Toast.makeText(context, "License sync failed: ${e.message}", Toast.LENGTH_SHORT).show()
    }
    // Runs after success and failure alike, so the states always show what is stored.
    refreshState(securityManager, planCode, planName, daysRemaining, isExpired, realExpiryDate, realStartDate, maxDevices, isClockTampered)
    isSyncingLicense.value = false
    // A manual sync shows this toast even after a failure, and then it reports the previously
    // stored plan and days.
    if (manual) {
        Toast.makeText(context, "License synced: ${planName.value} (${daysRemaining.intValue} days left)", Toast.LENGTH_LONG).show()
    }
}
