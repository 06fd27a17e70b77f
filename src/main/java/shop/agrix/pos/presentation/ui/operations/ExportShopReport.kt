/*
 * Both exports read shop details from the security manager and set isExporting while a coroutine
 * in the given scope builds the report from the bills. They then act on the Result: the CSV is
 * opened, the PDF is shared, and a failure shows a short toast with its message.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.ShopBillModel
import shop.agrix.pos.data.backup.ShopReportExportService

/**
 * Writes the bills as the CSV ("Excel") shop report and opens it, or offers it to share.
 */
internal fun exportExcel(
    range: ShopReportDateRange,
    context: Context,
    scope: CoroutineScope,
    isExporting: MutableState<Boolean>,
    bills: List<ShopBillModel>,
    label: String
) {
    val sm = AgrixApplication.instance.securityManager
    scope.launch {
        // The flag is set inside the coroutine and cleared after either outcome, so the caller can
        // disable export controls in between.
        isExporting.value = true
        ShopReportExportService.generateShopReportCsv(
            context, bills, sm.getShopName(), sm.getShopId(), sm.getGstin(), sm.getShopAddress(), sm.getShopPhone(), label
        ).onSuccess { ShopReportExportService.openExcelDocument(context, it) }
            .onFailure { Toast.makeText(context, "Export failed: ${it.message}", Toast.LENGTH_SHORT).show() }
        isExporting.value = false
    }
}

/**
 * Writes the bills as the PDF shop report and offers it to share.
 */
internal fun exportPdf(
    range: ShopReportDateRange,
    context: Context,
    scope: CoroutineScope,
    isExporting: MutableState<Boolean>,
    bills: List<ShopBillModel>,
    label: String
) {
    val sm = AgrixApplication.instance.securityManager
    scope.launch {
        isExporting.value = true
        // Unlike the CSV, the PDF also carries the fertilizer, pesticide and seed licence values.
        // It is shared as application/pdf, with the label in its title.
        ShopReportExportService.generateShopReportPdf(
            context, bills, sm.getShopName(), sm.getShopId(), sm.getGstin(), sm.getFertilizerLicense(),
            sm.getPesticideLicense(), sm.getSeedLicense(), sm.getShopAddress(), sm.getShopPhone(), label
        ).onSuccess { ShopReportExportService.shareReportFile(context, it, "application/pdf", "Shop Report $label") }
            .onFailure { Toast.makeText(context, "Export failed: ${it.message}", Toast.LENGTH_SHORT).show() }
        isExporting.value = false
    }
}
