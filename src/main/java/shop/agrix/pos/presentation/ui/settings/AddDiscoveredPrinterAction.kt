/*
 * Turns a printer found on the network into a saved Wi-Fi thermal printer config, then reloads the
 * shared printer list and posts a confirmation message. As a () -> Unit, an instance can be passed
 * directly as a click handler.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState
import shop.agrix.pos.printing.manager.PrinterManager
import shop.agrix.pos.printing.model.ConnectionType
import shop.agrix.pos.printing.model.DiscoveredWifiPrinter
import shop.agrix.pos.printing.model.PrinterConfig
import shop.agrix.pos.printing.model.PrinterType

internal class AddDiscoveredPrinterAction(
    private val printer: DiscoveredWifiPrinter,
    private val effectivePrinterManager: PrinterManager,
    private val printers: MutableState<List<PrinterConfig>>,
    private val testStatusMessage: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // The first saved printer becomes the default one
        val config =
            PrinterConfig(
                name = printer.name,
                printerType = PrinterType.THERMAL_POS,
                paperSize = printer.paperSize,
                connectionType = ConnectionType.NETWORK_WIFI,
                connectionTarget = "${printer.ipAddress}:${printer.port}",
                isDefault = printers.value.isEmpty(),
            )
        effectivePrinterManager.savePrinter(config)
        // Runs after savePrinter so the reload can see the config that was just saved.
        refreshPrinters(effectivePrinterManager, printers)
        testStatusMessage.value = "✓ Added ${printer.name} to POS printers!"
    }
}
