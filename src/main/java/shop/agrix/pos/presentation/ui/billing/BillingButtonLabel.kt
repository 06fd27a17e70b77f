/*
 * Renders the billing button's bold 16sp caption inside a Row. It reads the shared BillingUiState
 * on each composition, so the text switches to a processing message while isLoading is true.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class BillingButtonLabel(
    private val uiState: State<BillingUiState>,
) {
    @Composable
    fun RowScope.Content() {
        Text(
            text = if (uiState.value.isLoading) "Processing Bill..." else "Complete GST Bill (WhatsApp)",
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp,
        )
    }
}
