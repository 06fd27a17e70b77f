/*
 * Checks for an app update when invoked as a no-argument callback. It launches a coroutine in the
 * supplied scope, so invoke returns at once while the suspending checkForUpdate call runs. It
 * shows a toast first, then either stores the response in the shared activeUpdateInfo state or
 * toasts that the app is current.
 */
package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch
import shop.agrix.pos.data.remote.AppUpdateResponse
import shop.agrix.pos.util.AppUpdateManager

class LaunchUpdateCheck internal constructor(
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val activity: MainActivity,
    private val appUpdateManager: AppUpdateManager,
    private val activeUpdateInfo: MutableState<AppUpdateResponse?>
) : () -> Unit {
    override fun invoke() = invoke1()
    fun invoke1() { coroutineScope.launch {
        android.widget.Toast.makeText(activity, "Checking for AgriXS updates...", android.widget.Toast.LENGTH_SHORT).show()
        val updateData = appUpdateManager.checkForUpdate()
        // A null response and one with updateAvailable false both reach the up-to-date toast; only
        // an available update is written into activeUpdateInfo.
        if (updateData != null && updateData.updateAvailable) {
            MainActivityContentHelpers.setActiveUpdateInfo(activeUpdateInfo, updateData)
        } else {
            android.widget.Toast.makeText(activity, "AgriXS POS is up to date (v2.4.7)", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
    }
}
