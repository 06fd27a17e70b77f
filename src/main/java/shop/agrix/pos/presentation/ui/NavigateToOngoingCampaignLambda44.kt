/*
 * Wraps navigation to the ongoing campaign route as a no-argument callback, keeping the security
 * manager, activity, back stack and route state captured at construction.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.presentation.navigation.Screen

internal class NavigateToOngoingCampaignLambda44(
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>
) : Function0<Unit> {
  override fun invoke() {
    // The ongoing campaign route is looked up in Screen when invoke runs and passed with the four
    // captured objects to the shared routine.
    invokeNavigateTo(securityManager, activity, backStack, currentRoute,
        Screen.OngoingCampaign.route)
  }
}
