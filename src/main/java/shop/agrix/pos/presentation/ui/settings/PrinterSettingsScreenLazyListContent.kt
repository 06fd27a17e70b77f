/*
 * Builds the printer settings list by adding LazyColumn items in a fixed order: the Wi-Fi item,
 * the discovered printers section, a test status line, the configured printers header, then an
 * empty state or one card per displayed printer, and a footer. As a Function1 over LazyListScope,
 * an instance can be passed where list content is expected. The shared MutableState holders are
 * passed down unchanged, so writes made by child items are seen by every other item reading the
 * same state.
 */
package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.printing.manager.PrinterManager
import shop.agrix.pos.printing.model.ConnectionType
import shop.agrix.pos.printing.model.DiscoveredWifiPrinter
import shop.agrix.pos.printing.model.PrinterConfig

// Builds the items of the printer settings LazyColumn.
internal class PrinterSettingsScreenLazyListContent(
    private val displayedPrinters: List<PrinterConfig>,
    private val wifiInfo: Map<String, String>,
    private val defaultPrinter: PrinterConfig?,
    private val isScanningWifi: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val effectivePrinterManager: PrinterManager,
    private val testStatusMessage: MutableState<String?>,
    private val discoveredPrinters: MutableState<List<DiscoveredWifiPrinter>>,
    private val showAddDialog: MutableState<Boolean>,
    private val context: Context,
    private val printers: MutableState<List<PrinterConfig>>,
    private val wifiCount: Int,
    private val btCount: Int,
    private val usbCount: Int,
    private val selectedTab: MutableState<String>,
    private val pingResults: MutableState<Map<String, String>>,
    private val isTestingId: MutableState<String?>,
) : Function1<LazyListScope, Unit> {
    /**
     * Items appear in the order they are added here, so moving a call reorders the screen.
     */
    override fun invoke(listScope: LazyListScope) {
        listScope.item {
            with(PrinterSettingsWifiItem(wifiInfo, defaultPrinter, isScanningWifi, coroutineScope, effectivePrinterManager, testStatusMessage, discoveredPrinters, showAddDialog, context)) { Content() }
        }
        // The discovered list is read when the content is built, so this section appears only
        // while that list holds at least one printer.
        if (discoveredPrinters.value.isNotEmpty()) {
            listScope.item {
                DiscoveredPrintersSection(discoveredPrinters, printers, effectivePrinterManager, testStatusMessage)
            }
        }
        // The value is copied to a local because a smart cast to non-null cannot be made on a
        // MutableState's value; the item then shows the message captured at build time.
        val safeTestStatusMessage = testStatusMessage.value
        if (safeTestStatusMessage != null) {
            listScope.item {
                TestStatusItem(safeTestStatusMessage)
            }
        }
        listScope.item {
            ConfiguredPrintersItem(wifiCount, btCount, usbCount, selectedTab, printers)
        }
        // An empty displayedPrinters list gives a single empty state item instead of cards, with
        // selectedTab passed along to it.
        if (displayedPrinters.isEmpty()) {
            listScope.item {
                PrinterEmptyStateItem(selectedTab)
            }
        } else {
            // The state holder itself is passed, not its value, so each card can both read and set
            // which printer is being tested.
            val testingId = isTestingId
            val ctx = context
            // Each index maps to one printer in displayedPrinters; for example, three printers
            // give indexes 0 to 2 and three cards.
            listScope.items(displayedPrinters.size) { index ->
                val printer = displayedPrinters[index]
                val isWifi = printer.connectionType == ConnectionType.NETWORK_WIFI
                // pingS is null for any printer whose id has no entry in pingResults yet.
                val pingS = pingResults.value[printer.id]

                Card(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = Color.White
                    ),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    PrinterCardContent(
                        isWifi, printer, effectivePrinterManager, printers, testStatusMessage,
                        pingS, coroutineScope, pingResults, ctx, testingId
                    )
                }
            }
        }
        // The footer is added last on every build, whichever branch ran above.
        listScope.item {
            PrinterSettingsFooterItem()
        }
    }
}
