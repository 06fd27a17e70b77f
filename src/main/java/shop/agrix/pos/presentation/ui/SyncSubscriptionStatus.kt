/*
 * Fetches subscription status from the server and stores it through SecurityManager. A null data
 * field stores nothing, and exceptions are swallowed, so callers keep the previously saved status.
 */
package shop.agrix.pos.presentation.ui

import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.ApiClient

internal suspend fun syncSubscriptionStatus(securityManager: SecurityManager) {
    try {
        val subRes = ApiClient.service.getSubscriptionStatus()
        // whatsappEnabled is passed as true regardless of the response.
        subRes.resolvedData?.let { dto ->
            securityManager.saveServerSubscriptionStatus(
                isActive = dto.isActive,
                state = dto.state,
                planName = dto.planName,
                planId = dto.planId,
                endDateStr = dto.endDate,
                daysRemaining = dto.daysRemaining,
                entitlements = dto.entitlements,
                whatsappEnabled = true,
                startDateStr = dto.startDate,
                maxDevices = dto.maxDevices
            )
        }
    } catch (e: Exception) {
        // Subscription sync failures are ignored
    }
}
