/*
 * Opens the product search screen by handing its route to navigateTo along with the back stack and
 * current-route state, all captured at construction so the callback itself needs no arguments.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.navigation.Screen

internal class ProductSearchNavigator(
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        navigateTo(
            securityManager = securityManager,
            activity = activity,
            backStack = backStack,
            currentRoute = currentRoute,
            route = Screen.ProductSearch.route
        )
    }
}
