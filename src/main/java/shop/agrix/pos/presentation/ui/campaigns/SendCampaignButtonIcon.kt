/*
 * Renders a 16dp send icon in a fixed opaque colour for a send-WhatsApp button. The icon carries
 * an accessibility label, so screen readers announce it.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Composable lambda content from CampaignScreens.kt.
internal object SendCampaignButtonIcon {
    @Composable
    operator fun invoke() {
        // The arguments are positional, in the order imageVector, contentDescription, modifier.
        // Reordering them would pass the string or the Modifier into the wrong parameter.
        Icon(
            Icons.Default.Send,
            "Send WhatsApp",
            Modifier.size(16.dp),
            tint = Color(0xFF25D366)
        )
    }
}
