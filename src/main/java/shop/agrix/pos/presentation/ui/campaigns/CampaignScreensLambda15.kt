/*
 * Shows a 12sp hint text with example offers. Unlike the button contents it has no RowScope
 * receiver, so it fits any plain composable slot.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

// Composable lambda content from CampaignScreens.kt.
internal object CampaignScreensLambda15 {
    @Composable
    operator fun invoke() {
        Text(
            "e.g. 10% discount on Bollworm spray, Fresh 10:26:26 stock",
            fontSize = 12.sp
        )
    }
}
