/*
 * Draws one campaign status badge: a filled dot, a fixed 6.dp gap, then a bold 11.sp label. All
 * three parts are chosen from the single string in campaignStatus. The value is read from a
 * MutableState during composition, so writing a new status recomposes the row with the matching
 * colours and text.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Status dot followed by a label for the current campaign state
@Composable
internal fun OngoingCampaignStatusContent(
    campaignStatus: MutableState<String>
) {
    Row(
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The dot colour, label text and label colour come from three separate when blocks over
        // the same four strings. A new status must be added to all three. Otherwise one part falls
        // back to red or "STOPPED" while the others match. Matching is exact and case-sensitive,
        // so "paused" is treated as stopped.
        val statusColor = when (campaignStatus.value) {
            "PROCESSING" -> Color(0xFF16A34A)
            "PAUSED" -> Color(0xFFD97706)
            "COMPLETED" -> Color(0xFF4F46E5)
            "IDLE" -> Color(0xFF64748B)
            else -> Color(0xFFDC2626)
        }
        // The 7.dp box has no children; the CircleShape background is what makes it a filled dot.
        Box(modifier = Modifier.size(7.dp).background(statusColor, CircleShape))
        Spacer(modifier = Modifier.width(6.dp))
        // For example, "PROCESSING" shows "BROADCASTING" in dark green and "IDLE" shows "STANDBY /
        // READY" in slate. Any unlisted status shows "STOPPED" in dark red.
        Text(
            text = when (campaignStatus.value) {
                "PROCESSING" -> "BROADCASTING"
                "PAUSED" -> "PAUSED"
                "COMPLETED" -> "COMPLETED"
                "IDLE" -> "STANDBY / READY"
                else -> "STOPPED"
            },
            color = when (campaignStatus.value) {
                "PROCESSING" -> Color(0xFF166534)
                "PAUSED" -> Color(0xFF92400E)
                "COMPLETED" -> Color(0xFF3730A3)
                "IDLE" -> Color(0xFF334155)
                else -> Color(0xFF991B1B)
            },
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
