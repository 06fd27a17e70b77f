/*
 * Renders an attach-photo button label as one bold 12sp text in a fixed opaque colour; as an
 * extension on RowScope, it can only be invoked inside a Row-based slot such as a button's
 * content.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Composable lambda content from CampaignScreens.kt.
internal object AttachPhotoButtonContent {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            "📷 Attach Photo",
            color = Color(0xFF047857),
            fontSize = 12.sp, 
            fontWeight = FontWeight.Bold
        )
    }
}
