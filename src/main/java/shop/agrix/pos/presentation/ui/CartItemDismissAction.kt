/*
 * Serves as a cart-item callback that performs one back navigation through navigateBack, using the
 * back stack and route state shared with the other navigation actions; which item is passed does
 * not change the result.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.ui.billing.CartItem

internal class CartItemDismissAction(
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>
) : (CartItem) -> Unit {
    override fun invoke(item: CartItem) {
        navigateBack(
            securityManager = securityManager,
            activity = activity,
            backStack = backStack,
            currentRoute = currentRoute
        )
    }
}
