/*
 * Generic form of the navigation callbacks: whatever route string it receives is passed unchanged
 * to navigateTo with the shared security manager, activity, back stack and current-route state.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager

internal class RouteNavigator(
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>
) : (String) -> Unit {
    override fun invoke(route: String) {
        navigateTo(
            securityManager = securityManager,
            activity = activity,
            backStack = backStack,
            currentRoute = currentRoute,
            route = route
        )
    }
}
