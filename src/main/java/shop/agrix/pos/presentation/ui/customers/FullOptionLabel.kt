/*
 * Labels the full-payment option and shows it in bold only while the shared partial-mode flag is
 * false.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun FullOptionLabel(isPartialModeState: MutableState<Boolean>) {
    // Reading the flag here makes the weight update whenever the mode changes.
    Text(
        text = "✓ Full (पूर्ण फेड)",
        fontSize = 12.sp,
        fontWeight = if (!isPartialModeState.value) FontWeight.Bold else FontWeight.Normal
    )
}
