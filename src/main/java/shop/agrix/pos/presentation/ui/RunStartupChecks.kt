/*
 * Runs the launch checks in sequence: first an update check on the IO dispatcher that may publish
 * update info, then, only for a valid session, remote licence and subscription checks that can
 * redirect the user and record whether the plan is active.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.AppUpdateResponse
import shop.agrix.pos.presentation.navigation.Screen
import shop.agrix.pos.util.AppUpdateManager

 internal suspend fun runStartupChecks(
    securityManager: SecurityManager,
    appUpdateManager: AppUpdateManager,
    activeUpdateInfo: MutableState<AppUpdateResponse?>,
    activity: MainActivity,
    isPlanActive: MutableState<Boolean>
) {
    // 1. Check for updates
    withContext(Dispatchers.IO) {
        val updateInfo = appUpdateManager.checkForUpdate()
        // Only an available update is shown; a null result or no update leaves the state as it is.
        if (updateInfo != null && updateInfo.updateAvailable) {
            activeUpdateInfo.value = updateInfo
        }
    }

    // 2. License and plan verification
    if (securityManager.isSessionValid()) {
        withContext(Dispatchers.IO) {
            val activatedResult = securityManager.checkRemoteLicenseStatus()
            // Only a successful answer of false counts as deactivated; a failed call defaults to
            // true and falls through to the plan check. Clearing the session and switching to
            // Activation run on the main dispatcher.
            if (activatedResult.isSuccess && !activatedResult.getOrDefault(true)) {
                withContext(Dispatchers.Main) {
                    securityManager.clearSession()
                    setCurrentRoute(activity, Screen.Activation.route)
                }
            } else {
                val planResult = securityManager.fetchSubscriptionStatus()
                // A failed plan fetch changes neither isPlanActive nor the route.
                planResult.onSuccess { isActive ->
                    if (!isActive) {
                        isPlanActive.value = false
                        withContext(Dispatchers.Main) {
                            setCurrentRoute(activity, Screen.MyPlan.route)
                        }
                    } else {
                        isPlanActive.value = true
                    }
                }
            }
        }
    }
}
