/*
 * Supplies the bold label for a preview-and-send action. It is invoked from a Row-scoped slot, so
 * the row around it sets the label's position.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Composable lambda content from CampaignScreens.kt.
internal object CampaignScreensLambda13 {
    @Composable
    operator fun RowScope.invoke() {
        // softWrap false together with maxLines 1 keeps the label on one line in a narrow button.
        // The text is clipped instead of wrapping onto a second line.
        Text(
            "Preview & Send ›", 
            fontSize = 13.sp, 
            fontWeight = FontWeight.Bold, 
            softWrap = false, 
            maxLines = 1
        )
    }
}
