/*
 * Adapts a printer's test-receipt action to a no-argument callback, so a click handler can start
 * suspending work without suspending itself. Each invocation launches a fresh task in the given
 * scope and hands it the shared busy and status states.
 */
package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.printing.manager.PrinterManager
import shop.agrix.pos.printing.model.PrinterConfig

internal class PrintTestReceiptLauncher(
    private val coroutineScope: CoroutineScope,
    private val printer: PrinterConfig,
    private val effectivePrinterManager: PrinterManager,
    private val context: Context,
    private val isTestingId: MutableState<String?>,
    private val testStatusMessage: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            PrintTestReceiptTask(printer, effectivePrinterManager, context, isTestingId, testStatusMessage).run()
        }
    }
}
