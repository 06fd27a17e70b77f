/*
 * Adapts a one-string callback into navigation to the fixed new-bill route. It uses the captured
 * security manager, activity, back stack and route state, which are passed unchanged to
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
internal class NewBillNavigation30(
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRouteDelegate: MutableState<String>,
) : (String) -> Unit {
    /**
     * The string argument is ignored, so every call goes to Screen.NewBill.route whatever value
     * the caller supplies.
     */
    override fun invoke(p1: String) {
        invokeNavigateTo(
            securityManager,
            activity,
            backStack,
            currentRouteDelegate,
            Screen.NewBill.route,
        )
    }
}
