/*
 * Adapts a PDF export into a no-argument click handler. Each call passes the captured bills,
 * range, context, scope and progress flag, along with the range's displayLabel, to exportPdf.
 */
package shop.agrix.pos.presentation.ui.operations

internal class ExportPdfClick(
    private val filteredBills: List<shop.agrix.pos.data.ShopBillModel>,
    private val currentPeriodFilter: shop.agrix.pos.presentation.ui.operations.ShopReportDateRange,
    private val context: android.content.Context,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val isExportingPdf: androidx.compose.runtime.MutableState<kotlin.Boolean>,
) : Function0<kotlin.Unit> {
    override fun invoke() {
        exportPdf(
            currentPeriodFilter, context,
            scope, isExportingPdf, filteredBills,
            currentPeriodFilter.displayLabel
        )
    }
}
