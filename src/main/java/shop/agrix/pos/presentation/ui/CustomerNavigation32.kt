/*
 * Turns a customer id into navigation to that customer's route. It records the id in shared state,
 * then passes the captured navigation objects and a route built from the id to invokeNavigateTo.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.navigation.Screen

/**
 * Extracted lambda/callback for composable orchestration.
 */
internal class CustomerNavigation32(
    private val activeCustomerId: MutableState<String>,
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRouteDelegate: MutableState<String>,
) : (String) -> Unit {
    /**
     * The id is written before invokeNavigateTo runs, so activeCustomerId already holds it during
     * navigation. For example, "C-17" sets the value to "C-17" and uses
     * Screen.Customer360.createRoute("C-17") as the route.
     */
    override fun invoke(customerId: String) {
        activeCustomerId.value = customerId
        invokeNavigateTo(
            securityManager,
            activity,
            backStack,
            currentRouteDelegate,
            Screen.Customer360.createRoute(customerId),
        )
    }
}
