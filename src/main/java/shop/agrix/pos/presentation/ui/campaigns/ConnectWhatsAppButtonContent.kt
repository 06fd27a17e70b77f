/*
 * Lays out the content of a WhatsApp-connect button as a 16dp send icon, a 6dp gap and a bold
 * single-line label. The surrounding Row places these three items from left to right.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Composable lambda content from CampaignScreens.kt.
internal object ConnectWhatsAppButtonContent {
    @Composable
    operator fun RowScope.invoke() {
        // A null contentDescription marks the icon as decorative for accessibility services. The
        // label next to it carries the meaning. Its tint is inherited from LocalContentColor.
        Icon(Icons.Default.Send, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(modifier = Modifier.width(6.dp))
        // softWrap false and maxLines 1 keep the emoji-bearing label on a single line when space
        // is tight.
        Text(
            "WhatsApp 📲", 
            fontSize = 13.sp, 
            fontWeight = FontWeight.Bold, 
            softWrap = false, 
            maxLines = 1
        )
    }
}
