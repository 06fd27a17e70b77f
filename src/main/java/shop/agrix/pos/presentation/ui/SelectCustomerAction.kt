/*
 * Opens a customer's profile: the one-argument callback stores the chosen id in shared state, then
 * navigates to the Customer360 route built from that same id.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.navigation.Screen

class SelectCustomerAction(
    private val activeCustomerId: MutableState<String>,
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>,
) : Function1<String, Unit> {

    override fun invoke(customerId: String) {
        // The id is stored before navigating, so the target screen can read it from
        // activeCustomerId as well as from its route.
        setActiveCustomerId(activeCustomerId, customerId)
        navigateTo(
            securityManager = securityManager,
            activity = activity,
            backStack = backStack,
            currentRoute = currentRoute,
            route = Screen.Customer360.createRoute(customerId),
        )
    }
}
