/*
 * Renders the update's latest version name as a small, bold green badge, such as "New: v2.3" when
 * the version name is 2.3.
 */
package shop.agrix.pos.presentation.ui.common

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.data.remote.AppUpdateResponse

@Composable
internal fun NewVersionLabel(
    updateInfo: AppUpdateResponse,
) {
    // The text is built from updateInfo on every call and keeps no state, so it changes whenever
    // the caller passes new info.
    Text(
        text = "New: v${updateInfo.latestVersionName}",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = Color(0xFF15803D),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
    )
}
