/*
 * Adapts an Excel export into a no-argument function that can be passed as a button click handler.
 * Each call forwards the captured bills, date range, context, scope and progress flag to
 * exportExcel.
 */
package shop.agrix.pos.presentation.ui.operations

internal class ExportExcelClick(
    private val filteredBills: List<shop.agrix.pos.data.ShopBillModel>,
    private val currentPeriodFilter: shop.agrix.pos.presentation.ui.operations.ShopReportDateRange,
    private val context: android.content.Context,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val isExportingExcel: androidx.compose.runtime.MutableState<kotlin.Boolean>,
) : Function0<kotlin.Unit> {
    override fun invoke() {
        // The range's displayLabel is passed as the last argument, alongside the range itself.
        exportExcel(
            currentPeriodFilter, context,
            scope, isExportingExcel, filteredBills,
            currentPeriodFilter.displayLabel
        )
    }
}
