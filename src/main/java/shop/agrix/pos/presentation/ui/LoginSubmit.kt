/*
 * Turns a login form submission into coroutine work: each call launches a LoginSubmitBlock on the
 * given scope with the entered email and password plus the navigation state, and returns at once
 * without waiting for sign-in.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.data.local.security.SecurityManager

class LoginSubmit(
    private val coroutineScope: CoroutineScope,
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>,
) : Function2<String, String, Unit> {

    override fun invoke(email: String, password: String) {
        // The launched job is not kept, so repeated submits start separate blocks, and only
        // cancelling the scope stops them.
        coroutineScope.launch(
            block = LoginSubmitBlock(
                email = email,
                password = password,
                securityManager = securityManager,
                activity = activity,
                backStack = backStack,
                currentRoute = currentRoute,
            )
        )
    }
}
