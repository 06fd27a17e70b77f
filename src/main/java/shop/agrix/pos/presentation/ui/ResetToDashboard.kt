/*
 * Marks the plan active, sets the current route to the dashboard and clears the back stack when
 * invoked. The plan flag is set before the route changes. Clearing the back stack leaves no
 * earlier screen behind the dashboard.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.presentation.navigation.Screen

class ResetToDashboard internal constructor(
    private val backStack: SnapshotStateList<String>,
    private val isPlanActive: MutableState<Boolean>,
    private val currentRoute: MutableState<String>
) : () -> Unit {
    override fun invoke() = invoke1()
    fun invoke1() {
        MainActivityContentHelpers.setPlanActive(isPlanActive, true)
        MainActivityContentHelpers.setCurrentRoute(currentRoute, Screen.Dashboard.route)
        backStack.clear()
    }
}
