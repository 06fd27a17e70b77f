/*
 * Composable label that shows a farmer's outstanding balance as a bold 12sp amount after a rupee
 * sign.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class FarmerBalanceLabel(
    private val farmer: FarmerModel
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        Text(
            text = "₹${farmer.outstandingBalance.toInt()}",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = Color(0xFFB91C1C),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
