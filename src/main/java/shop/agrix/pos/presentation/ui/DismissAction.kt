/*
 * Gives a dismiss callback that performs the same back step as the other back actions:
 * navigateBack with the back stack and current-route state captured when the object is built.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager

internal class DismissAction(
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        navigateBack(
            securityManager = securityManager,
            activity = activity,
            backStack = backStack,
            currentRoute = currentRoute
        )
    }
}
