/*
 * Exposes navigateBack as a plain no-argument callback so a screen can go back one step; the back
 * stack and route state it works on are shared with the other navigation actions built from them.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager

internal class NavigateBackAction(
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
