/*
 * Wraps a back-navigation request as a no-argument callback. The security manager, activity, back
 * stack and current-route state are captured at construction, and each call hands them to
 * invokeNavigateBack.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager

/**
 * Extracted lambda/callback for composable orchestration.
 */
internal class BackNavigation38(
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRouteDelegate: MutableState<String>,
) : () -> Unit {
    /**
     * The list and state objects are passed by reference, so any change invokeNavigateBack makes
     * through them is seen by every holder of the same objects.
     */
    override fun invoke() {
        invokeNavigateBack(
            securityManager,
            activity,
            backStack,
            currentRouteDelegate,
        )
    }
}
