package shop.agrix.pos.presentation.ui.dashboard

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Internal, so the dashboard files of this module can build these entries.
 */
internal data class DashboardModuleItem(
    val title: String,
    val icon: ImageVector,
    val screenRoute: String,
    val color: Color,
)
