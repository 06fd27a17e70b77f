/*
 * Back-navigation callback whose invoke forwards to invoke1, which calls
 * MainActivityContentHelpers.navigateBack with the held security manager, activity, back stack and
 * current route state, adding no checks.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.local.security.SecurityManager

class NavigateBack57 internal constructor(
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>
) : () -> Unit {
    override fun invoke() = invoke1()
    fun invoke1() {
        MainActivityContentHelpers.navigateBack(securityManager, activity, backStack, currentRoute)
    }
}
