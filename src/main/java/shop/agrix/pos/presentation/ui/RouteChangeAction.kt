/*
 * Adapts navigation to a one-argument callback: each call passes the given route, with the held
 * security manager, activity, back stack and current-route state, on to navigateTo.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import shop.agrix.pos.data.local.security.SecurityManager

internal class RouteChangeAction(
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>
) : (String) -> Unit {

    override fun invoke(route: String) {
        navigateTo(securityManager, activity, backStack, currentRoute, route)
    }
}
