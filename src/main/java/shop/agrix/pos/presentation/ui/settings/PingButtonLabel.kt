/*
 * Renders the short label for a printer's connectivity button, with the wording fixed once from
 * the Wi-Fi flag given at construction.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class PingButtonLabel(
    private val isWifi: Boolean,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Wi-Fi printers show Ping, and every other connection shows Check.
        Text(if (isWifi) "Ping" else "Check", fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
    }
}
