package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.printing.manager.PrinterManager
import shop.agrix.pos.printing.model.DiscoveredWifiPrinter

/** Scan button: looks for printers on port 9100 of the local Wi-Fi subnet and lists them. */
internal class ScanWifiAction(
    private val coroutineScope: CoroutineScope,
    private val wifiInfo: Map<String, String>,
    private val effectivePrinterManager: PrinterManager,
    private val isScanningWifi: MutableState<Boolean>,
    private val testStatusMessage: MutableState<String?>,
    private val discoveredPrinters: MutableState<List<DiscoveredWifiPrinter>>,
) : () -> Unit {
    override fun invoke() {
        isScanningWifi.value = true
        coroutineScope.launch {
            discoveredPrinters.value = effectivePrinterManager.scanWifiPrinters()
            isScanningWifi.value = false
            testStatusMessage.value = "${discoveredPrinters.value.size} printer(s) found on ${wifiInfo["subnet"]}"
        }
    }
}
