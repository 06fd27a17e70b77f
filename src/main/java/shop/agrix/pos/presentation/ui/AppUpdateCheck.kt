/*
 * Asks the update manager for update info and publishes it into the given Compose state, on the
 * main thread, only when an update is available; a null result, no update or any exception leaves
 * the state unchanged.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shop.agrix.pos.data.remote.AppUpdateResponse
import shop.agrix.pos.util.AppUpdateManager

internal suspend fun checkForAppUpdate(
    appUpdateManager: AppUpdateManager,
    activeUpdateInfo: MutableState<AppUpdateResponse?>
) {
    try {
        val updateInfo = appUpdateManager.checkForUpdate()
        if (updateInfo != null && updateInfo.updateAvailable) {
            withContext(Dispatchers.Main) {
                activeUpdateInfo.value = updateInfo
            }
        }
    } catch (_: Exception) {
        // Silently ignore
    }
}
