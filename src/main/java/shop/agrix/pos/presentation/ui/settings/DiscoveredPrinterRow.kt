/*
 * Draws one row for a Wi-Fi printer found by a scan. The left side shows its name, address, signal
 * and latency, and the right side shows either a connected badge or an add button. The caller
 * decides isConfigured, which picks between the two. The button's click handler is an
 * AddDiscoveredPrinterAction built from the same printer, manager and shared states, so pressing
 * it writes to printers and testStatusMessage, and any composable observing those states sees the
 * change.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.printing.manager.PrinterManager
import shop.agrix.pos.printing.model.DiscoveredWifiPrinter
import shop.agrix.pos.printing.model.PrinterConfig

/**
 * Holds only what is needed to draw the row and build its add action. The two MutableState fields
 * come from the caller and are written in this file only through that action.
 */
internal class DiscoveredPrinterRow(
    private val isConfigured: Boolean,
    private val printer: DiscoveredWifiPrinter,
    private val effectivePrinterManager: PrinterManager,
    private val printers: MutableState<List<PrinterConfig>>,
    private val testStatusMessage: MutableState<String?>,
) {
    @Composable
    fun Content() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width the badge or button leaves free, so a
            // long name wraps instead of pushing the button off the row.
            Column(
                modifier = Modifier.weight(1f).padding(end = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    printer.name,
                    color = Color(0xFF1E293B),
                    fontSize = 13.5.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(Modifier.height(2.dp))
                Text(
                    "IP: ${printer.ipAddress}:${printer.port} • Signal: ${printer.signalStrength}",
                    color = Color(0xFF64748B),
                    fontSize = 11.sp
                )
                Text(
                    "● Ping: ${printer.latencyMs}ms • 80mm Roll Support",
                    color = Color(0xFF059669),
                    fontSize = 10.5.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // A printer that is already configured gets no add button, so this row cannot save the
            // same printer a second time.
            if (isConfigured) {
                Surface(color = Color(0xFFDCFCE7), shape = RoundedCornerShape(6.dp)) {
                    ConnectedPrinterLabel.connectedBadge()
                }
            } else {
                Button(
                    onClick = AddDiscoveredPrinterAction(printer, effectivePrinterManager, printers, testStatusMessage),
                    shape = RoundedCornerShape(6.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2563EB)),
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp)
                ) {
                    AddToPosButtonContent.addToPosButtonContent(this)
                }
            }
        }
    }
}
