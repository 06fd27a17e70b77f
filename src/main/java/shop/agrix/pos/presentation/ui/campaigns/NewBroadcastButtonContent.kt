/*
 * Builds a new-broadcast button's content from a 16dp send icon, a 6dp spacer and a bold
 * single-line label. It has the same layout as the WhatsApp-connect content, but both icon and
 * text are set to white explicitly instead of taking the caller's content colour.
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Composable lambda content from CampaignScreens.kt.
internal object NewBroadcastButtonContent {
    @Composable
    operator fun RowScope.invoke() {
        // The tint here overrides the LocalContentColor default that the Material3 Icon would
        // otherwise use.
        Icon(Icons.Filled.Send, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color.White)
        Spacer(modifier = Modifier.width(6.dp))
        // 13.5.sp uses the Double overload of sp, giving a fractional size. The single-line
        // settings stop "+ New Broadcast" from wrapping.
        Text(
            "+ New Broadcast", 
            color = Color.White, 
            fontSize = 13.5.sp, 
            fontWeight = FontWeight.Bold,
            softWrap = false,
            maxLines = 1
        )
    }
}
