/*
 * Shows a sales report. KendraDataStore bills are narrowed to a date range by reportRange, then by
 * payment mode and search text, and the result drives both the list and the CSV/PDF exports. The
 * range comes from the selected period chip, plus two date pickers when the period is Custom. All
 * state lives in remember slots of ReportsScreen and the filters are recomputed on every
 * recomposition. Tapping a bill sets viewingBill, which opens a detail dialog, and returningBill
 * opens the return dialog; setting either back to null closes it. A second tab lists credit notes
 * instead.
 */
package shop.agrix.pos.presentation.ui.operations

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.ShopBillModel

/**
 * These strings are matched literally in reportRange and in the Custom check of ReportsScreen. An
 * entry renamed in one place but not the others falls to the all-time range.
 */
private val reportPeriods = listOf("Today", "Last 7 Days", "This Month", "All Time", "Custom")

/**
 * The period's bounds in epoch millis; a custom range runs from the start day to the end of the
 * end day.
 */
private fun reportRange(period: String, customStart: Long?, customEnd: Long?): ShopReportDateRange {
    // One day in milliseconds: 86,400,000.
    val day = 24L * 60 * 60 * 1000
    // Midnight at the start of today in the device's time zone; the other periods count back from
    // it.
    val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
    // Last 7 Days subtracts six days, not seven, because today counts: the range is today plus the
    // six days before it. This Month changes the today Calendar in place through apply, and
    // nothing reads it after that branch. Custom with no start picked begins at 0, the epoch.
    val start = when (period) {
        "Today" -> today.timeInMillis
        "Last 7 Days" -> today.timeInMillis - 6 * day
        "This Month" -> today.apply { set(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
        "Custom" -> customStart ?: 0L
        else -> 0L
    }
    // A custom end is the midnight the picker returned, so adding a day minus one millisecond
    // takes in the whole end day: a pick at midnight M gives M + 86,399,999. Every other period,
    // and Custom with no end picked, runs to Long.MAX_VALUE.
    val end = if (period == "Custom" && customEnd != null) customEnd + day - 1 else Long.MAX_VALUE
    return ShopReportDateRange(start, end, period)
}

/**
 * Opens the platform date picker on today's date and hands back the chosen day's midnight in epoch
 * millis. The picker's month is zero-based, as Calendar.set expects, so it is passed on unchanged.
 */
private fun pickReportDate(context: Context, onPicked: (Long) -> Unit) {
    val now = Calendar.getInstance()
    DatePickerDialog(context, { _, y, m, d ->
        onPicked(Calendar.getInstance().apply { set(y, m, d, 0, 0, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis)
    }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
}

/**
 * Bills of KendraDataStore by period, custom range and payment tab, exported as CSV/PDF; a bill
 * opens for print, WhatsApp share and return. The second tab lists the credit notes.
 */
@Composable
fun ReportsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // 0 is the Bills tab and 1 is Credit Notes; the check below tests for 1.
    val selectedTab = remember { mutableStateOf(0) }
    // Must equal an entry of reportPeriods. The screen opens on All Time, which spans 0 to
    // Long.MAX_VALUE.
    val selectedPeriod = remember { mutableStateOf("All Time") }
    // Both stay null until picked, which leaves that side of a Custom range open.
    val customStartDateMillis = remember { mutableStateOf<Long?>(null) }
    val customEndDateMillis = remember { mutableStateOf<Long?>(null) }
    val selectedPaymentFilter = remember { mutableStateOf("ALL") }
    val billSearchQuery = remember { mutableStateOf("") }
    val isExportingExcel = remember { mutableStateOf(false) }
    val isExportingPdf = remember { mutableStateOf(false) }
    // A non-null bill here shows the detail dialog at the end of this function.
    val viewingBill = remember { mutableStateOf<ShopBillModel?>(null) }
    // A non-null bill here shows ReturnRefundDialog for it.
    val returningBill = remember { mutableStateOf<ShopBillModel?>(null) }

    // Recomputed on every recomposition, so Today and the other periods follow the clock whenever
    // the screen redraws.
    val range = reportRange(selectedPeriod.value, customStartDateMillis.value, customEndDateMillis.value)
    // Both ends are inclusive. This period-only list feeds the payment chips and the count title,
    // while the exports and the bill list use filteredBills.
    val periodBills = KendraDataStore.bills.filter { it.createdAt in range.startMillis..range.endMillis }
    // UDHAR also takes any bill with an unpaid balance, so a CASH bill with balance 50 shows under
    // UDHAR as well as under CASH. Any other mode needs a whole-string, case-insensitive match.
    val filteredBills = periodBills.filter { bill ->
        val byMode = when (selectedPaymentFilter.value) {
            "ALL" -> true
            "UDHAR" -> bill.paymentMode.contains("UDHAR", ignoreCase = true) || bill.balanceAmount > 0
            else -> bill.paymentMode.equals(selectedPaymentFilter.value, ignoreCase = true)
        }
        // A blank query passes every bill. Otherwise the text must appear, ignoring case, in the
        // invoice number or the farmer name.
        byMode && (billSearchQuery.value.isBlank() || bill.invoiceNumber.contains(billSearchQuery.value, true) || bill.farmerName.contains(billSearchQuery.value, true))
    }
    // Day, short month name and four-digit year in the device locale, used only for the From and
    // To labels.
    val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())

    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("Back") }
            Text("Reports", fontWeight = FontWeight.Bold)
        }
        TabRow(selectedTabIndex = selectedTab.value, indicator = { ReportsTabIndicator(it, selectedTab) }) {
            listOf("Bills", "Credit Notes").forEachIndexed { index, title ->
                Tab(selected = selectedTab.value == index, onClick = ReportsTabSelectAction(selectedTab, index), text = { ReportsTabTitle(index, title, selectedTab) })
            }
        }
        // The credit note list ignores the period, payment and search filters.
        if (selectedTab.value == 1) {
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp),
                content = CreditNoteListContent(KendraDataStore.creditNotes, context))
        } else {
            LazyRow(contentPadding = PaddingValues(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp),
                content = PeriodChipsRow(reportPeriods, selectedPeriod))
            // The From and To buttons exist only for Custom. Each picker result goes to
            // CustomStartDateAction or CustomEndDateAction along with its state.
            if (selectedPeriod.value == "Custom") {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(horizontal = 8.dp)) {
                    OutlinedButton(onClick = { pickReportDate(context, CustomStartDateAction(customStartDateMillis)) }) {
                        // Shows - until a date is picked.
                        Text("From: ${customStartDateMillis.value?.let { dateFormat.format(Date(it)) } ?: "-"}")
                    }
                    OutlinedButton(onClick = { pickReportDate(context, CustomEndDateAction(customEndDateMillis)) }) {
                        Text("To: ${customEndDateMillis.value?.let { dateFormat.format(Date(it)) } ?: "-"}")
                    }
                }
            }
            // The chips are built from periodBills, so they describe the chosen period whatever
            // the current payment filter or search.
            LazyRow(contentPadding = PaddingValues(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp),
                content = PaymentFilterRowContent(periodBills, selectedPaymentFilter))
            OutlinedTextField(billSearchQuery.value, { billSearchQuery.value = it }, Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                label = { Text("Search bills") }, singleLine = true, trailingIcon = { ClearBillSearchContent(billSearchQuery) })
            Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Surface(color = Color(0xFF047857)) { PeriodBillsTitle(periodBills)() }
                // Each export gets the filtered bills and the range. Its button stays disabled
                // while its own flag is set, and the Excel and PDF flags are separate.
                OutlinedButton(onClick = ExportExcelClick(filteredBills, range, context, scope, isExportingExcel), enabled = !isExportingExcel.value) {
                    ExportExcelButtonContent(isExportingExcel)
                }
                Button(onClick = ExportPdfClick(filteredBills, range, context, scope, isExportingPdf), enabled = !isExportingPdf.value) {
                    ExportPdfButtonContent(isExportingPdf)
                }
            }
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(filteredBills) { bill ->
                    Card(Modifier.fillMaxWidth().clickable { ViewBillAction(viewingBill)(bill) }) {
                        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text("#${bill.invoiceNumber} • ${bill.farmerName}", fontWeight = FontWeight.Bold)
                                Text("${bill.date} • ₹${bill.grandTotal}")
                            }
                            ReportsScreenBadgeLabel(bill.paymentMode, Color(0xFF047857))()
                            // The status label appears only when returnStatus is anything other
                            // than the literal NONE.
                            if (bill.returnStatus != "NONE") ReportsScreenStatusLabel(bill)()
                        }
                    }
                }
            }
        }
    }

    // Placed after the Column, so the dialog is drawn over the screen whenever viewingBill is set.
    viewingBill.value?.let { bill ->
        AlertDialog(
            onDismissRequest = ReportsScreenDismiss(viewingBill),
            title = { Text("Bill #${bill.invoiceNumber}") },
            text = {
                Column {
                    Text("${bill.farmerName} • ${bill.farmerPhone} • ${bill.date}")
                    // One line per item: name, quantity with unit, and line total.
                    bill.items.forEach { Text("${it.productName} × ${it.quantity} ${it.unit} = ₹${it.totalAmount}") }
                    Text("Total ₹${bill.grandTotal} • Paid ₹${bill.paidAmount} • Balance ₹${bill.balanceAmount} • ${bill.paymentMode}")
                    TextButton(onClick = { ShareBillAction(context)(bill) }) { Text("Share on WhatsApp") }
                }
            },
            confirmButton = { ReportsScreenActionsLambda(bill, viewingBill, returningBill, context)() }
        )
    }
    // Dismissing clears returningBill. ReportsScreenReturnClick clears viewingBill before setting
    // returningBill, so when opened that way the two dialogs never show together.
    returningBill.value?.let { bill -> ReturnRefundDialog(bill, onDismiss = { returningBill.value = null }) }
}
