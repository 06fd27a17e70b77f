package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import shop.agrix.pos.printing.manager.PrinterManager
import shop.agrix.pos.printing.model.PrintableDocument

/** Opens the Android print menu (Wi-Fi / Mopria printers) with the sample test invoice. */
internal class ConnectPrinterAction(
    private val effectivePrinterManager: PrinterManager,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        effectivePrinterManager.printWithSystemSpooler(
            context, PrintableDocument.Invoice(effectivePrinterManager.createSampleTestInvoice())
        )
    }
}
