/*
 * Forward-navigation callback: invoke forwards to invoke1, which hands the shared security
 * manager, activity, back stack and current route state to MainActivityContentHelpers.navigateTo,
 * with Screen.Profile.route as the destination.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.navigation.Screen

class NavigateToProfile internal constructor(
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>
) : () -> Unit {
    override fun invoke() = invoke1()
    fun invoke1() {
        MainActivityContentHelpers.navigateTo(securityManager, activity, backStack, currentRoute,
            Screen.Profile.route)
    }
}
