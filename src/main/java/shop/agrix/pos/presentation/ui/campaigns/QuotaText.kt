/*
 * Shows a bold, one-line quota label with the used count out of 5 in 72 hours, coloured by a
 * separate launch flag.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class QuotaText(
    private val quotaUsed: MutableState<Int>,
    private val canLaunchCampaign: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Text(
            text = "Quota: ${quotaUsed.value}/5 in 72h",
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = if (canLaunchCampaign.value) Color(0xFF065F46) else Color(0xFF991B1B),
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            softWrap = false,
            maxLines = 1
        )
    }
}
