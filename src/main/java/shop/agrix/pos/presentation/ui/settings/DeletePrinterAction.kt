/*
 * Implements the no-argument function type, so an instance can be passed directly as the onClick
 * of one printer's delete control.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState
import shop.agrix.pos.printing.manager.PrinterManager
import shop.agrix.pos.printing.model.PrinterConfig

/**
 * Delete-printer onClick: removes the printer, reloads the list and reports
 * the removal in the status message.
 */
internal class DeletePrinterAction(
    private val effectivePrinterManager: PrinterManager,
    private val printer: PrinterConfig,
    private val printers: MutableState<List<PrinterConfig>>,
    private val testStatusMessage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        effectivePrinterManager.deletePrinter(printer.id)
        // The list is reread from the manager rather than filtered locally, so the UI shows
        // exactly what getActivePrinters returns. Assigning the new list recomposes every reader
        // of printers.
        printers.value = effectivePrinterManager.getActivePrinters()
        testStatusMessage.value = "Printer '${printer.name}' removed"
    }
}
