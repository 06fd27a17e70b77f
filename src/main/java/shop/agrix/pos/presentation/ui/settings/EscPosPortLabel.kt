/*
 * Defines a composable badge naming the ESC/POS protocol and port 9100, in blue semi-bold 9.5 sp
 * text.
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

internal object EscPosPortLabel {
    /**
     * Shares the default badge's 7 by 3 dp padding, font size and single-line limit, differing
     * only in color and weight.
     */
    val escPosBadge: @Composable () -> Unit = {
        Text(
            "ESC/POS 9100",
            Modifier.padding(
                horizontal = 7.dp,
                vertical = 3.dp,
            ),
            color = Color(0xFF2563EB),
            fontSize = 9.5.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
    }
}
