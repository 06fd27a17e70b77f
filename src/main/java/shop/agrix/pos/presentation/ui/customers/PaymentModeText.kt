/*
 * Shows a payment record's mode as small, bold, padded text. UPI gets one color and every other
 * mode gets another.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun PaymentModeText(p: PaymentRecord) {
    Text(
        p.mode,
        color = if (p.mode == "UPI") Color(0xFF4338CA) else Color(0xFF15803D),
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .padding(horizontal = 6.dp, vertical = 2.dp),
    )
}
