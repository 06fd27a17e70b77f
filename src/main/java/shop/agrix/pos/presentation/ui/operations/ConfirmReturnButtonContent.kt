/*
 * Fills a confirm-return button row with an optional spinner, a check icon and a bold label
 * showing the refund total in rupees. The amount is fixed at construction, while the processing
 * flag is a MutableState read during composition, so changing it elsewhere makes the spinner
 * appear or disappear.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import java.util.Locale

internal class ConfirmReturnButtonContent(
    private val refundTotalAmount: Double,
    private val isProcessing: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        if (isProcessing.value) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
            Spacer(Modifier.width(8.dp))
        }
        Icon(Icons.Default.Check, null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        // Locale.US with "%,.2f" gives comma grouping and two decimals whatever the device locale,
        // so 1234.5 shows as "1,234.50".
        Text("Confirm Return (₹${String.format(Locale.US, "%,.2f", refundTotalAmount)})", fontWeight = FontWeight.Bold)
    }
}
