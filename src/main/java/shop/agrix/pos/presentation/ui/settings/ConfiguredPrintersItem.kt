/*
 * Renders the configured-printers section as a bold label above a row that scrolls sideways, all
 * inside one lazy list item. The three counts and both MutableState holders are not read here.
 * They are passed unchanged to printerTypeTabs, so the selected tab and the printer list stay
 * shared with whoever owns that state.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.printing.model.PrinterConfig

/**
 * Header of the configured printers section followed by a horizontal row of
 * printer type tabs with their counts.
 */
@Composable
internal fun LazyItemScope.ConfiguredPrintersItem(
    wifiCount: Int,
    bluetoothCount: Int,
    usbCount: Int,
    selectedTab: MutableState<String>,
    printers: MutableState<List<PrinterConfig>>
) {
    // ── Header ────────────────────────────────────────────────────────
    Column {
        Text(
            text = "Configured POS Printers:",
            color = Color(0xFF374151),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(6.dp))
        // LazyRow lets the tabs scroll sideways when they are wider than the screen. spacedBy puts
        // 8dp between neighbouring tabs, but adds none before the first tab or after the last.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The tabs are emitted as LazyRow content, so printerTypeTabs must be callable on the
            // lazy list scope.
            printerTypeTabs(selectedTab, wifiCount, bluetoothCount, usbCount, printers)
        }
    }
}
