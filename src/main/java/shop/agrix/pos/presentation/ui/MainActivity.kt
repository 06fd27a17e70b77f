/*
 * Hosts the app's Compose UI. On creation, it lets the window show over the lock screen and keeps
 * the screen on. It then restores API credentials from the stored session and starts a background
 * reload of store data. Finally, it sets the themed content, passing it the optional "route"
 * intent extra as the start route. Credentials are applied before setContent, so the content's
 * first calls already carry them when a session exists.
 */
package shop.agrix.pos.presentation.ui

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.remote.ApiClient

class MainActivity : ComponentActivity() {

    /** The route holder of the shown content; set by MainActivityContent. */
    internal var currentRoute: MutableState<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setShowWhenLocked and setTurnScreenOn exist only from API 27, while the window flags
        // below are added on every version, including older ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )

        val application = application as AgrixApplication
        val syncManager = application.syncManager
        val securityManager = application.securityManager

        val route = intent?.getStringExtra("route")

        val token = securityManager.authToken
        val tenant = securityManager.tenantId
        // Credentials and the reload happen only when both token and tenant are non-blank;
        // otherwise the content starts with no credentials set here.
        if (!token.isNullOrBlank() && !tenant.isNullOrBlank()) {
            ApiClient.updateCredentials(token, tenant)
            // Reload the store data from the local database in the background
            CoroutineScope(Dispatchers.IO).launch {
                // This runs in a standalone scope not tied to the activity, so setContent below
                // does not wait for the reload to finish.
                val db = application.database
                KendraDataStore.reloadFromDatabase(db, tenant)
            }
        }

        setContent {
            AgrixThemeContent(
                syncManager = syncManager,
                securityManager = securityManager,
                startRouteExtra = route,
                activity = this@MainActivity
            ).invoke()
        }
    }
}
