/*
 * Shows an amount as a small, bold, dark green rupee label with no decimal part.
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
fun AmountBadge(amt: Double) {
    // toInt drops the fraction toward zero, so 249.99 shows as ₹249.
    Text(
        text = "₹${amt.toInt()}",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
        color = Color(0xFF065F46),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}
