/*
 * Shows a farmer's loyalty point count as small, bold, green text, reading only loyaltyPoints and
 * keeping no state of its own.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.presentation.ui.customers.FarmerModel

/** Render the "⭐ N pts" loyalty badge for a farmer. */

@Composable
internal fun LoyaltyPointsLabel(farmer: FarmerModel) {
    // The count is inserted as is, so zero shows as "⭐ 0 pts", and "pts" stays the same for any
    // count.
    Text(
        text  = "⭐ ${farmer.loyaltyPoints} pts",
        color = Color(0xFF166534),
        fontSize = 11.sp, fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
    )
}
