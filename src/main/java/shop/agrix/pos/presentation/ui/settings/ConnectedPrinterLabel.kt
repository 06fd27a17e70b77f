/*
 * Defines a composable status badge showing a check mark and connected text in bold 11 sp, padded
 * 8 dp horizontally and 5 dp vertically.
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

internal object ConnectedPrinterLabel {
    /**
     * The padding is part of the Text's own modifier, so any background or border a caller draws
     * behind this badge extends past the glyphs.
     */
    val connectedBadge: @Composable () -> Unit = {
        Text(
            "\u2713 Connected",
            Modifier.padding(
                horizontal = 8.dp,
                vertical = 5.dp,
            ),
            color = Color(0xFF166534),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
