/*
 * Renders a small bold badge that shows the delivery percentage. For example, 87 is shown as "87%
 * Deliv.".
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * delivPct is printed as given, with no clamping or rounding, so values outside 0 to 100 appear
 * unchanged.
 */
internal class CampaignHistoryDeliveryBadge(
    private val delivPct: Int,
    private val cmp: CampaignModel,
) : @Composable () -> Unit {
    @Composable
    override
    /**
     * Any status other than PROCESSING or PAUSED gets the same default colour.
     */
    fun invoke() {
            // Text colour follows the campaign status
            Text(text = "$delivPct% Deliv.", modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), color = when (cmp.status) { "PROCESSING" -> Color(0xFF166534) "PAUSED" -> Color(0xFF92400E) else -> Color(0xFF4338CA) }, fontSize = 11.sp, fontWeight = FontWeight.Bold)
    }
}
