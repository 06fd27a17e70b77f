/*
 * Wraps the printer settings content in a dark green rounded card that serves as one item of a
 * lazy list. The class stores the state and dependencies it receives and passes all nine of them
 * unchanged to PrinterSettingsCardContent, which does the drawing and the work. Nothing is read or
 * changed here.
 */
package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.printing.manager.PrinterManager
import shop.agrix.pos.printing.model.DiscoveredWifiPrinter
import shop.agrix.pos.printing.model.PrinterConfig

internal class PrinterSettingsWifiItem(
    private val wifiInfo: Map<String, String>,
    private val defaultPrinter: PrinterConfig?,
    private val isScanningWifi: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val effectivePrinterManager: PrinterManager,
    private val testStatusMessage: MutableState<String?>,
    private val discoveredPrinters: MutableState<List<DiscoveredWifiPrinter>>,
    private val showAddDialog: MutableState<Boolean>,
    private val context: Context,
) {
    @Composable
    fun LazyItemScope.Content() {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF065F46)),
            elevation = CardDefaults.cardElevation(2.dp),
        ) {
            PrinterSettingsCardContent(
                wifiInfo = wifiInfo,
                defaultPrinter = defaultPrinter,
                isScanningWifi = isScanningWifi,
                coroutineScope = coroutineScope,
                effectivePrinterManager = effectivePrinterManager,
                testStatusMessage = testStatusMessage,
                discoveredPrinters = discoveredPrinters,
                showAddDialog = showAddDialog,
                context = context,
            )
        }
    }
}
