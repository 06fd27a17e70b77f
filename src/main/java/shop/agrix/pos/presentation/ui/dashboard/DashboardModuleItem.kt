package shop.agrix.pos.presentation.ui.dashboard

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private to this file, so only this file can build these entries.
 */
private data class DashboardModuleItem(
    val title: String,
    val icon: ImageVector,
    val route: String,
    val color: Color,
)
