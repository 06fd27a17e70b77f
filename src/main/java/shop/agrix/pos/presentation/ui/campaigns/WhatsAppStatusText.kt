/*
 * Shows a small bold label reading "ACTIVE" or "UNLINKED" from a shared connection flag, with the
 * text colour picked by the same flag.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class WhatsAppStatusText(
    private val isConnected: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading isConnected.value inside invoke ties this composable to that state, so the label
        // and the colour update together whenever the flag changes.
        Text(
            text = if (isConnected.value) "ACTIVE" else "UNLINKED",
            modifier =
                Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color =
                Color(
                    if (isConnected.value) {
                        0xFF14532D
                    } else {
                        0xFF78350F
                    },
                ),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
