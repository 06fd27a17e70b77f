/*
 * Defines a composable badge with a star and default text, in bold 9.5 sp and the same text color
 * as the connected badge.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object DefaultPrinterLabel {
    /**
     * Uses tighter 7 by 3 dp padding and maxLines 1, so in a narrow row the label is clipped
     * rather than wrapped onto a second line.
     */
    val defaultBadge: @Composable () -> Unit = {
        Text(
            "\u2605 DEFAULT",
            Modifier.padding(
                horizontal = 7.dp,
                vertical = 3.dp,
            ),
            color = Color(0xFF166534),
            fontSize = 9.5.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
    }
}
