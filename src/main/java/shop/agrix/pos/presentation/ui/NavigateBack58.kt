/*
 * Back-navigation callback gated on the subscription. When SecurityManager reports the plan
 * active, it delegates to MainActivityContentHelpers.navigateBack. Otherwise it only shows a short
 * toast.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager

class NavigateBack58 internal constructor(
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>
) : () -> Unit {
    override fun invoke() = invoke1()
    fun invoke1() {
        // Leaving this screen is only allowed while the plan is active
        if (securityManager.isSubscriptionActive()) {
            MainActivityContentHelpers.navigateBack(securityManager, activity, backStack, currentRoute)
        } else {
            // In this branch the route and back stack stay untouched, so the user stays on the
            // current screen.
            android.widget.Toast.makeText(activity, "Kendra is locked until plan is renewed or activated.",
                android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
