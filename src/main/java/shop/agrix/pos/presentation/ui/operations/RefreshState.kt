/*
 * Copies each plan and licence value held by SecurityManager into the Compose states passed in, so
 * any screen reading those states recomposes with the stored values. It fetches nothing itself.
 * syncLicenseFromServer calls it after saving the server's status, and it reads only what is
 * already stored.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import shop.agrix.pos.data.local.security.SecurityManager

/**
 * Reloads the plan screen's states from what SecurityManager has stored.
 */
internal fun refreshState(
    securityManager: SecurityManager,
    planCode: MutableState<String>,
    planName: MutableState<String>,
    daysRemaining: MutableIntState,
    isExpired: MutableState<Boolean>,
    realExpiryDate: MutableState<String>,
    realStartDate: MutableState<String>,
    maxDevices: MutableIntState,
    isClockTampered: MutableState<Boolean>
) {
    // Each state gets exactly one getter call, and nothing is cached between calls.
    planCode.value = securityManager.getPlanCode()
    planName.value = securityManager.getPlanName()
    daysRemaining.intValue = securityManager.getDaysRemaining()
    isExpired.value = securityManager.isSubscriptionExpired()
    realExpiryDate.value = securityManager.getFormattedExpiryDate()
    realStartDate.value = securityManager.getFormattedStartDate()
    maxDevices.intValue = securityManager.getMaxDevices()
    isClockTampered.value = securityManager.isClockTampered()
}
