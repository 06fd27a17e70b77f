/*
 * Logs the user out when invoked: it ends the SecurityManager session, passes empty strings to
 * ApiClient.updateCredentials and clears tenant data in KendraDataStore, then routes to the login
 * screen.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.presentation.navigation.Screen

class Logout internal constructor(
    private val securityManager: SecurityManager,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>
) : () -> Unit {
    override fun invoke() = invoke1()
    fun invoke1() {
        securityManager.logout()
        ApiClient.updateCredentials("", "")
        KendraDataStore.clearForTenantSwitch()
        MainActivityContentHelpers.setCurrentRoute(currentRoute, Screen.Login.route)
        // Clearing the back stack after setting the route leaves no earlier screen behind the
        // login screen.
        backStack.clear()
    }
}
