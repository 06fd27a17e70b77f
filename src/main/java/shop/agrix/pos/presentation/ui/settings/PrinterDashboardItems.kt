/*
 * Supplies the pieces of the printer settings screen: the discovered-printer list, the
 * connection-type tabs, each configured printer's card, status and Wi-Fi details, and the scan
 * button label. The screen passes in shared MutableState holders for the configured list, the
 * status message, the ping results and the printer under test, and the actions inside write back
 * to them. After any change to the configured printers, refreshPrinters reloads the list from
 * PrinterManager, so the counts and the configured check read current data.
 */
package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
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
import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.presentation.ui.auth.VighnahartaBrandFooter
import shop.agrix.pos.printing.manager.PrinterManager
import shop.agrix.pos.printing.model.ConnectionType
import shop.agrix.pos.printing.model.DiscoveredWifiPrinter
import shop.agrix.pos.printing.model.PrinterConfig

/** Reloads the printer list from the manager after a change. */
internal fun refreshPrinters(manager: PrinterManager, printers: MutableState<List<PrinterConfig>>) {
    // Replaces the whole list instead of editing it, so every reader of printers recomposes with
    // the manager's current set.
    printers.value = manager.getConfiguredPrinters()
}

/** Printers found by the Wi-Fi scan; one already configured shows as such instead of its add button. */
@Composable
internal fun DiscoveredPrintersSection(
    discoveredPrinters: MutableState<List<DiscoveredWifiPrinter>>,
    printers: MutableState<List<PrinterConfig>>,
    manager: PrinterManager,
    testStatusMessage: MutableState<String?>,
) {
    // Rows come in scan order with no keys, and an empty scan leaves an empty bordered box.
    Surface(shape = RoundedCornerShape(12.dp), color = Color.White, border = BorderStroke(1.dp, Color(0xFFE5E7EB))) {
        Column {
            for (printer in discoveredPrinters.value) {
                // A scanned printer counts as configured only when some saved connectionTarget
                // equals its IP and port joined by a colon. A target saved in any other form will
                // not match, and the row then treats that printer as new.
                val isConfigured = printers.value.any { it.connectionTarget == "${printer.ipAddress}:${printer.port}" }
                DiscoveredPrinterRow(isConfigured, printer, manager, printers, testStatusMessage).Content()
            }
        }
    }
}

/** The latest result of a scan, ping, print, add or delete. */
@Composable
internal fun TestStatusItem(message: String) {
    // Every message gets the same green style, errors included.
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(8.dp), color = Color(0xFFECFDF5)) {
        Text(message, modifier = Modifier.padding(10.dp), color = Color(0xFF065F46), fontSize = 12.sp)
    }
}

/** The connection-type tabs, each with its printer count. */
internal fun LazyListScope.printerTypeTabs(
    selectedTab: MutableState<String>,
    wifiCount: Int,
    bluetoothCount: Int,
    usbCount: Int,
    printers: MutableState<List<PrinterConfig>>,
) {
    // The system count is computed here from the configured list, while the other three counts
    // come from the caller.
    val systemCount = printers.value.count { it.connectionType == ConnectionType.ANDROID_SYSTEM_PRINT }
    // The first value of each pair is the key stored in selectedTab and the second is the label,
    // so a tab with three printers reads as its name followed by (3).
    val tabs = listOf("WIFI" to "Wi-Fi ($wifiCount)", "BLUETOOTH" to "Bluetooth ($bluetoothCount)", "USB" to "USB ($usbCount)", "SYSTEM" to "System ($systemCount)")
    // Tapping a chip stores its key, and the chip whose key equals selectedTab shows as selected.
    items(tabs) { (tab, label) ->
        FilterChip(selected = selectedTab.value == tab, onClick = { selectedTab.value = tab }, label = { Text(label, fontSize = 12.sp) })
    }
}

/** One configured printer: name, target, badges, ping/diagnose, test receipt and delete. */
@Composable
internal fun PrinterCardContent(
    isWifi: Boolean,
    printer: PrinterConfig,
    manager: PrinterManager,
    printers: MutableState<List<PrinterConfig>>,
    testStatusMessage: MutableState<String?>,
    pingStatus: String?,
    coroutineScope: CoroutineScope,
    pingResults: MutableState<Map<String, String>>,
    context: Context,
    isTestingId: MutableState<String?>,
) {
    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(printer.name, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold, fontSize = 14.sp)
            // The default badge appears only for the printer flagged isDefault.
            if (printer.isDefault) DefaultPrinterLabel.defaultBadge()
            IconButton(onClick = DeletePrinterAction(manager, printer, printers, testStatusMessage), content = DeletePrinterButtonContent.deleteIcon)
        }
        Text(printer.connectionTarget, color = Color(0xFF6B7280), fontSize = 12.sp)
        // Every Wi-Fi printer gets the ESC/POS 9100 badge, whatever port its target holds.
        if (isWifi) EscPosPortLabel.escPosBadge()
        // The caller looks up pingStatus, and null hides this line.
        if (pingStatus != null) Text(pingStatus, fontSize = 11.sp, color = Color(0xFF374151))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = PrinterPingLauncher(coroutineScope, isWifi, manager, printer, pingResults, testStatusMessage)) {
                with(PingButtonLabel(isWifi)) { invoke() }
            }
            // The test button is disabled on every card while isTestingId holds any id, so only
            // one test print runs at a time.
            Button(
                onClick = PrintTestReceiptLauncher(coroutineScope, printer, manager, context, isTestingId, testStatusMessage),
                enabled = isTestingId.value == null
            ) { with(PrintButtonContent(printer, isTestingId)) { invoke() } }
        }
    }
}

/**
 * The compact form of the brand footer, for the bottom of the list.
 */
@Composable
internal fun PrinterSettingsFooterItem() = VighnahartaBrandFooter(compact = true)

/** Wi-Fi badge of the scan card. */
@Composable
internal fun WifiStatusContent(isWifiConnected: Boolean) {
    // Only the text changes with the connection state; the colour is white either way.
    Text(
        if (isWifiConnected) "Wi-Fi Connected" else "Wi-Fi Disconnected",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp), color = Color.White, fontSize = 10.sp
    )
}

/** Address, subnet and port of the local Wi-Fi interface. */
@Composable
internal fun SsidDetailsContent(wifiInfo: Map<String, String>) {
    Column(modifier = Modifier.padding(10.dp)) {
        // Reads the ip, subnet and port keys in that order. A missing key shows -, and the
        // uppercased key serves as the label.
        for (key in listOf("ip", "subnet", "port")) {
            Text("${key.uppercase()}: ${wifiInfo[key] ?: "-"}", color = Color(0xFFD1FAE5), fontSize = 11.sp)
        }
    }
}

/** The default receipt printer. */
@Composable
internal fun DefaultPrinterContent(defaultPrinter: PrinterConfig) {
    Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        DefaultPrinterLabel.defaultBadge()
        Text("${defaultPrinter.name} • ${defaultPrinter.connectionTarget}", color = Color.White, fontSize = 12.sp)
    }
}

/** Label of the scan button, with a spinner while the scan runs. */
@Composable
internal fun ScanButtonLabel(isScanningWifi: MutableState<Boolean>) {
    // The spinner and gap are emitted only while scanning, into whatever layout the caller puts
    // this in, such as a button's row.
    if (isScanningWifi.value) {
        CircularProgressIndicator(modifier = Modifier.size(14.dp), color = Color.White, strokeWidth = 2.dp)
        Spacer(Modifier.width(6.dp))
    }
    // maxLines 1 keeps the label on a single line in both states.
    Text(if (isScanningWifi.value) "Scanning..." else "Scan Wi-Fi Printers", fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1)
}
