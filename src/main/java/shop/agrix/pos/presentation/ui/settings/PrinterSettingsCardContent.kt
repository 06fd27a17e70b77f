/*
 * Draws the body of the Wi-Fi printer settings card: a header with a connection badge, the network
 * name, an SSID details panel, an optional default-printer panel and three action buttons. All
 * network data comes from the string map wifiInfo. The caller owns the MutableState objects. This
 * code reads isScanningWifi to label and disable the scan button, sets showAddDialog, and passes
 * the scan-related states to ScanWifiAction, so writes to them recompose this card and the caller.
 */
package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.printing.manager.PrinterManager
import shop.agrix.pos.printing.model.DiscoveredWifiPrinter
import shop.agrix.pos.printing.model.PrinterConfig

/**
 * Declared on ColumnScope, so it can only be called inside a Column. It adds its own padded Column
 * there.
 */
@Composable
internal fun ColumnScope.PrinterSettingsCardContent(
    wifiInfo: Map<String, String>,
    defaultPrinter: PrinterConfig?,
    isScanningWifi: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    effectivePrinterManager: PrinterManager,
    testStatusMessage: MutableState<String?>,
    discoveredPrinters: MutableState<List<DiscoveredWifiPrinter>>,
    showAddDialog: MutableState<Boolean>,
    context: Context,
) {
    androidx.compose.foundation.layout.Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header row: SpaceBetween pushes the title to the left edge and the status badge to the
        // right edge.
        androidx.compose.foundation.layout.Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            androidx.compose.foundation.layout.Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                androidx.compose.material3.Text(
                    text = "\uD83D\uDCE1 LOCAL WI-FI NETWORK",
                    color = Color(0xFFA7F3D0),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.5.sp,
                )
            }

            // wifiInfo holds strings, so only the exact value "true" counts as connected. A
            // missing key, "false" or "TRUE" all produce the grey disconnected badge.
            val isWifiConnected = wifiInfo["isWifiConnected"] == "true"
            // The same flag is passed to WifiStatusContent, so the badge colour and its content
            // always agree.
            val statusColor = if (isWifiConnected) Color(0xFF047857) else Color(0xFF4B5563)
            androidx.compose.material3.Surface(
                shape = RoundedCornerShape(12.dp),
                color = statusColor,
                content = {
                    WifiStatusContent(isWifiConnected)
                },
            )
        }

        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(10.dp))

        // If the map has no "ssid" key, the fallback text is shown in the name's place. maxLines =
        // 1 keeps a long network name from pushing the panels below it down.
        val ssid = wifiInfo["ssid"] ?: "Wi-Fi Disconnected"
        androidx.compose.material3.Text(
            text = ssid,
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.ExtraBold,
            maxLines = 1,
        )

        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(6.dp))

        // The whole map is handed to SsidDetailsContent, which picks its own keys from it.
        androidx.compose.material3.Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            color = Color(0xFF047857).copy(alpha = 0.6f),
            border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFF10B981).copy(alpha = 0.35f)),
            content = {
                SsidDetailsContent(wifiInfo)
            },
        )

        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(10.dp))

        // The panel appears only when a default printer exists. The spacers around it stay either
        // way, so without a printer the gap is 10 + 12 = 22 dp.
        if (defaultPrinter != null) {
            androidx.compose.material3.Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                color = Color(0xFF022C22),
                content = {
                    DefaultPrinterContent(defaultPrinter)
                },
            )
        }

        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(12.dp))

        // After the 8 dp gap, the weights split the row 1.3 : 1.0. The scan button gets 1.3 / 2.3,
        // about 57% of the remaining width, and the add-IP button gets the rest.
        androidx.compose.foundation.layout.Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The action is rebuilt on each recomposition from the current wifiInfo and state
            // holders. While isScanningWifi is true the button is disabled, which blocks a second
            // scan until that state is reset to false.
            androidx.compose.material3.Button(
                onClick = ScanWifiAction(
                    coroutineScope = coroutineScope,
                    wifiInfo = wifiInfo,
                    effectivePrinterManager = effectivePrinterManager,
                    isScanningWifi = isScanningWifi,
                    testStatusMessage = testStatusMessage,
                    discoveredPrinters = discoveredPrinters,
                ),
                enabled = !isScanningWifi.value,
                shape = RoundedCornerShape(8.dp),
                colors = androidx.compose.material3.ButtonDefaults.buttonColors(containerColor = Color(0xFF059669)),
                modifier = Modifier.weight(1.3f),
                content = {
                    ScanButtonLabel(isScanningWifi)
                },
            )

            // remember keeps one lambda instance across recompositions. Setting showAddDialog to
            // true lets the caller, which owns that state, show its add dialog.
            androidx.compose.material3.OutlinedButton(
                onClick = remember { { showAddDialog.value = true } },
                shape = RoundedCornerShape(8.dp),
                border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFA7F3D0)),
                colors = androidx.compose.material3.ButtonDefaults.outlinedButtonColors(contentColor = Color.White),
                modifier = Modifier.weight(1.0f),
                content = AddIpButtonContent.addIpButtonContent,
            )
        }

        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(8.dp))

        // This full-width button's action is built from the printer manager and the Android
        // context, and its label comes from a shared holder object rather than an inline lambda.
        androidx.compose.material3.Button(
            onClick = ConnectPrinterAction(effectivePrinterManager, context),
            shape = RoundedCornerShape(8.dp),
            colors = androidx.compose.material3.ButtonDefaults.buttonColors(containerColor = Color(0xFF022C22)),
            modifier = Modifier.fillMaxWidth(),
            content = NativePrintMenuButtonContent.nativePrintButtonContent,
        )
    }
}
