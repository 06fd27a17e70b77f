/*
 * Wraps back navigation as a parameterless callback that keeps the four objects the shared routine
 * takes and supplies them on each invocation.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager

internal class NavigateBackLambda53(
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>
) : Function0<Unit> {
  override fun invoke() {
    // Nothing is computed here; the captured security manager, activity, back stack and route
    // state are forwarded as they are.
    invokeNavigateBack(securityManager, activity, backStack, currentRoute)
  }
}
