/*
 * Picks the start screen from two flags: when both are true, an unexpired subscription goes to
 * Dashboard and an expired one to MyPlan, and any other combination goes to Login.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.navigation.Screen

internal class LoginRouteChooser(
    private val securityManager: SecurityManager,
    private val currentRoute: MutableState<String>
) : (Boolean, Boolean) -> Unit {
    override fun invoke(isActivated: Boolean, hasPlan: Boolean) {
        if (isActivated && hasPlan) {
            // Expiry is consulted only once both flags hold.
            if (securityManager.isSubscriptionExpired()) {
                setCurrentRoute(currentRoute, Screen.MyPlan.route)
            } else {
                setCurrentRoute(currentRoute, Screen.Dashboard.route)
            }
        } else {
            setCurrentRoute(currentRoute, Screen.Login.route)
        }
    }
}
