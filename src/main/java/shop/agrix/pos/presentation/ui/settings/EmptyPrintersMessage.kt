/*
 * Builds the empty-list message from the selected tab string: an icon, a headline and a hint,
 * stacked and centered. Both texts read selectedTab.value during composition, so the message
 * recomposes whenever the tab changes. Matching is exact and case-sensitive against "BLUETOOTH",
 * "WIFI" and "USB". Any other value falls to the generic wording.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Centered empty-state message: printer emoji, a headline and a hint that
 * depend on the selected printer type tab.
 */
@Composable
internal fun EmptyPrintersMessage(
    selectedTab: MutableState<String>
) {
    // The 24dp padding sits inside whatever container calls this, such as the bordered Surface in
    // PrinterEmptyStateItem.
    Column(
        modifier = Modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "\uD83D\uDDA8\uFE0F", fontSize = 32.sp)
        Spacer(modifier = Modifier.height(8.dp))
        // The headline and the hint use separate when blocks, so a new tab type needs a branch in
        // both. Otherwise that tab shows generic text in one or both places.
        Text(
            text = when (selectedTab.value) {
                "BLUETOOTH" -> "No Bluetooth Printers Configured"
                "WIFI" -> "No Wi-Fi Printers Configured"
                "USB" -> "No USB Printers Configured"
                else -> "No Printers Configured"
            },
            color = Color(0xFF374151),
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(4.dp))
        // Only the hint sets TextAlign.Center because it can wrap onto several lines.
        // CenterHorizontally on the Column centers each child's box, not the lines inside a
        // wrapped text.
        Text(
            text = when (selectedTab.value) {
                "BLUETOOTH" -> "Pair a Bluetooth 58mm/80mm thermal printer in Android Settings, then tap '+ Add IP / Custom' to link."
                "WIFI" -> "Tap 'Scan Wi-Fi Printers' above to auto-detect nearby thermal receipt printers on your router."
                "USB" -> "Connect an OTG / USB thermal printer to this device."
                else -> "Add a Wi-Fi or thermal printer to get started with receipt printing."
            },
            color = Color(0xFF6B7280),
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}
