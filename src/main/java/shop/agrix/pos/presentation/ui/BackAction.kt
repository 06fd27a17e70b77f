/*
 * Wraps back navigation as a no-argument callback that passes the held security manager, activity,
 * back stack and route state to navigateBack.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager

class BackAction(
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>,
) : Function0<Unit> {

    /**
     * The state objects are held rather than their values, so each call works on the current
     * stack.
     */
    override fun invoke() {
        navigateBack(
            securityManager = securityManager,
            activity = activity,
            backStack = backStack,
            currentRoute = currentRoute,
        )
    }
}
