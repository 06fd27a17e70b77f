/*
 * Fetches subscription plans through the shared API client service and turns any thrown exception
 * into null. Callers therefore cannot tell a network or parsing failure apart from having no
 * response.
 */
package shop.agrix.pos.presentation.ui.operations

import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.ApiResponse
import shop.agrix.pos.data.remote.PlanDto

// ===============================================================
//  MY SUBSCRIPTION
// ===============================================================

/**
 * Loads subscription plans, or null on failure.
 */
private suspend fun loadSubscriptionPlans(): ApiResponse<List<PlanDto>>? {
    return try {
        ApiClient.service.getSubscriptionPlans()
    } catch (_: Exception) {
        null
    }
}
