/*
 * Defines a composable badge reporting port 9100 as ready, in bold 10 sp text with a darker blue
 * than the ESC/POS badge.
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

internal object PrinterSettingsLambda13 {
    /**
     * Keeps the same 7 by 3 dp padding and single-line limit as the other small badges, but uses a
     * slightly larger 10 sp font.
     */
    val portReadyBadge: @Composable () -> Unit = {
        Text(
            "Port 9100 Ready",
            Modifier.padding(
                horizontal = 7.dp,
                vertical = 3.dp,
            ),
            color = Color(0xFF1D4ED8),
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
    }
}
