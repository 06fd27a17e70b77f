/*
 * Adapts a callback taking a string and a number into navigation to the fixed payments route. It
 * uses the captured security manager, activity, back stack and route state, passed to
 * invokeNavigateTo.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.navigation.Screen

/**
 * Extracted lambda/callback for composable orchestration.
 */
internal class PaymentsNavigation29(
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRouteDelegate: MutableState<String>,
) : (String, Double) -> Unit {
    /**
     * Neither argument affects the result: a call with ("x", 250.0) and one with ("y", 0.0) both
     * pass Screen.Payments.route.
     */
    override fun invoke(p1: String, p2: Double) {
        invokeNavigateTo(
            securityManager,
            activity,
            backStack,
            currentRouteDelegate,
            Screen.Payments.route,
        )
    }
}
