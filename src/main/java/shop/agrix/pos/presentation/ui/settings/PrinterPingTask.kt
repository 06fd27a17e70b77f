/*
 * Checks whether one printer is reachable and writes the outcome into shared Compose state.
 * Non-Wi-Fi printers only get a diagnostics message. Wi-Fi printers are pinged at their connection
 * target, and the result updates both a per-printer map entry and the status line.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState
import shop.agrix.pos.printing.manager.PrinterManager
import shop.agrix.pos.printing.model.PrinterConfig

internal class PrinterPingTask(
    private val isWifi: Boolean,
    private val effectivePrinterManager: PrinterManager,
    private val printer: PrinterConfig,
    private val pingResults: MutableState<Map<String, String>>,
    private val testStatusMessage: MutableState<String?>,
) {
    suspend fun run() {
        if (!isWifi) {
            val diagnostics = effectivePrinterManager.checkDiagnostics(printer.id)
            testStatusMessage.value = "[${printer.name}] ${diagnostics.statusMessage}"
            return
        }

        val result = effectivePrinterManager.pingPrinter(printer.connectionTarget)
        val (success, latency) = result
        // Adding the pair yields a new map that replaces any earlier entry for this id, and
        // assigning that map notifies readers of the state.
        pingResults.value = pingResults.value + (
            printer.id to if (success) "● Online (${latency}ms)" else "✗ Unreachable"
            )
        testStatusMessage.value = if (success) {
            "✓ [${printer.name}] TCP ping success (${latency}ms)"
        } else {
            "✗ [${printer.name}] Socket timed out on port 9100"
        }
    }
}
