/*
 * Wraps navigation to the fixed payments route as a no-argument callback. The captured security
 * manager, activity, back stack and route state are passed unchanged to invokeNavigateTo on each
 * call.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.navigation.Screen

/**
 * Extracted lambda/callback for composable orchestration.
 */
internal class PaymentsNavigation33(
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRouteDelegate: MutableState<String>,
) : () -> Unit {
    /**
     * With no input, every call requests the same Screen.Payments.route.
     */
    override fun invoke() {
        invokeNavigateTo(
            securityManager,
            activity,
            backStack,
            currentRouteDelegate,
            Screen.Payments.route,
        )
    }
}
