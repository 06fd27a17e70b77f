/*
 * Draws a small bold text badge in a colour the caller chooses, so this class only fixes padding,
 * size and weight.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ReportsScreenBadgeLabel(
    private val badgeText: String,
    private val badgeColor: Color,
) {
    @Composable
    operator fun invoke() {
        // The arguments are positional: padding 8dp horizontal and 2dp vertical, then the text
        // colour, then an 11sp font size.
        Text(
            badgeText,
            Modifier.padding(
                8.dp,
                2.dp,
            ),
            badgeColor,
            11.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
