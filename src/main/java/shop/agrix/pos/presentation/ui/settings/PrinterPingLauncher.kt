/*
 * Adapts a printer's connectivity check to a no-argument click callback. Each call launches a new
 * PrinterPingTask in the supplied scope and passes it the Wi-Fi flag, the shared ping-result map
 * and the status message it writes to.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.printing.manager.PrinterManager
import shop.agrix.pos.printing.model.PrinterConfig

internal class PrinterPingLauncher(
    private val coroutineScope: CoroutineScope,
    private val isWifi: Boolean,
    private val effectivePrinterManager: PrinterManager,
    private val printer: PrinterConfig,
    private val pingResults: MutableState<Map<String, String>>,
    private val testStatusMessage: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            PrinterPingTask(isWifi, effectivePrinterManager, printer, pingResults, testStatusMessage).run()
        }
    }
}
