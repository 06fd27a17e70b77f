/*
 * Adapts a two-string callback into a push of the Activation route, passing the shared security
 * manager, activity, back stack and route state through to navigateTo; the two strings do not
 * affect where it goes.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.navigation.Screen

internal class ActivationNavigation(
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>
) : (String, String) -> Unit {
    override fun invoke(shopName: String, ownerName: String) {
        navigateTo(
            securityManager = securityManager,
            activity = activity,
            backStack = backStack,
            currentRoute = currentRoute,
            route = Screen.Activation.route
        )
    }
}
