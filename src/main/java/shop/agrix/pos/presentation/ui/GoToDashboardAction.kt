/*
 * Sends the user straight to the dashboard when invoked.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.presentation.navigation.Screen

class GoToDashboardAction(
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>,
) : Function0<Unit> {

    override fun invoke() {
        currentRoute.value = Screen.Dashboard.route
        // Unlike navigateTo, this skips the security manager and activity and empties the whole
        // stack.
        backStack.clear()
    }
}
