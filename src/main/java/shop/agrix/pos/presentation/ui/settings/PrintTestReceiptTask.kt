/*
 * Runs one test print and reports through two shared Compose states: the id of the printer under
 * test and a status line. The run method marks the printer busy first, takes one of two paths by
 * connection type, and clears the busy id at the end of either path.
 */
package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import shop.agrix.pos.printing.manager.PrinterManager
import shop.agrix.pos.printing.model.ConnectionType
import shop.agrix.pos.printing.model.PrintResult
import shop.agrix.pos.printing.model.PrintableDocument
import shop.agrix.pos.printing.model.PrinterConfig

internal class PrintTestReceiptTask(
    private val printer: PrinterConfig,
    private val effectivePrinterManager: PrinterManager,
    private val context: Context,
    private val isTestingId: MutableState<String?>,
    private val testStatusMessage: MutableState<String?>,
) {
    suspend fun run() {
        isTestingId.value = printer.id
        // System-print printers hand a sample invoice to the Android spooler and report success
        // once that call returns, with no PrintResult to inspect.
        if (printer.connectionType == ConnectionType.ANDROID_SYSTEM_PRINT) {
            effectivePrinterManager.printWithSystemSpooler(
                context,
                PrintableDocument.Invoice(effectivePrinterManager.createSampleTestInvoice()),
                printer.paperSize,
            )
            testStatusMessage.value = "✓ Native Android Print Menu opened"
            isTestingId.value = null
        } else {
            testStatusMessage.value = "Sending test receipt to ${printer.name}..."
            val result = effectivePrinterManager.testPrint(printer.id, context)
            // The when is used as a value with no else branch, so these three cases must cover
            // every PrintResult, and a new subtype needs its own message here.
            val statusText = when (result) {
                is PrintResult.Success -> "✓ Test print sent to ${printer.name} (${result.durationMs}ms)!"
                is PrintResult.Failure -> "✗ Print failed: ${result.error.message}"
                is PrintResult.Cancelled -> "Test print cancelled"
            }
            testStatusMessage.value = statusText
            isTestingId.value = null
        }
    }
}
