package shop.agrix.pos.presentation.ui

import androidx.compose.runtime.Composable
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.sync.SyncManager
import shop.agrix.pos.presentation.ui.theme.AgrixTheme

// Render main content with theme
class AgrixThemeContent(
    private val syncManager: SyncManager,
    private val securityManager: SecurityManager,
    private val startRouteExtra: String?,
    private val activity: MainActivity
) : @Composable () -> Unit {
    /**
     * Wraps the screen in AgrixTheme so MainActivityContent and everything inside it draw with that
     * theme's values.
     */
    @Composable
    override fun invoke() {
        AgrixTheme {
            MainActivityContent(syncManager, securityManager, startRouteExtra, activity)
        }
    }
}
