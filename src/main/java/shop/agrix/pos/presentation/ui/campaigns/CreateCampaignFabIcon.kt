/*
 * Draws the send icon for an icon-only create-campaign action. Its contentDescription is the only
 * text there, so it is what screen readers announce.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Composable lambda content from CampaignScreens.kt.
internal object CreateCampaignFabIcon {
    @Composable
    operator fun invoke() {
        Icon(
            imageVector = Icons.Default.Send,
            contentDescription = "Create Campaign"
        )
    }
}
