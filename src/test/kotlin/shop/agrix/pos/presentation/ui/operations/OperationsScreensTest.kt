/*
 * Tests the reporting, return, document, plan, support and shop-data screens. Print jobs are
 * caught by the `SpoolerJobs` shadow, and outgoing intents through `started`. `setUp` seeds the
 * starter catalogue, a cash sale of 2 NPK bags made today and an older UPI bill placed straight
 * into the store, so that period and mode filters have one bill on each side. Document sync and
 * bill upload wait for `online`, which fires the network callbacks that start the app's queue
 * sync. Assertions poll Room or the backend with `until` wherever writes are asynchronous.
 */
package shop.agrix.pos.presentation.ui.operations

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import java.time.LocalDate
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDatePickerDialog
import org.robolectric.shadows.ShadowLooper
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.ShopBillModel
import shop.agrix.pos.data.backup.ShadowTextPdfDocument
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.sync.npkBags
import shop.agrix.pos.ui.AppUiTest

/** Records the jobs handed to the system print spooler. */
@Implements(PrintManager::class)
class SpoolerJobs {
    /**
     * Records the job name and returns null without spooling anything; tests compare the names,
     * such as AgriX_Bill_ plus the invoice number.
     */
    @Implementation fun print(name: String, adapter: PrintDocumentAdapter, attrs: PrintAttributes?): PrintJob? = null.also { jobs += name }
    /**
     * Static, so it collects jobs across tests and must be cleared in `setUp`.
     */
    companion object { val jobs = mutableListOf<String>() }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h2400dp", shadows = [ShadowTextPdfDocument::class, SpoolerJobs::class])
class OperationsScreensTest : AppUiTest() {
    private fun until(cond: suspend () -> Boolean) = compose.waitUntil(15_000) { runBlocking { cond() } }
    /**
     * Waits up to 15 s for any started intent, then takes the most recent one.
     */
    private fun started(): Intent {
        compose.waitUntil(15_000) { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }
    /**
     * Takes the first clickable node with the text, where a list repeats the same button.
     */
    private fun clickFirst(text: String) = compose.onAllNodes(hasText(text) and hasClickAction())[0].performClick()
    private fun open(route: String, text: String) { launch(route); awaitText(text) }
    /**
     * The month is zero-based as in Calendar, so (2025, 0, 1) means 1 Jan 2025. Idling the main
     * looper lets the dialog's callback reach the screen.
     */
    private fun pickDate(y: Int, m: Int, d: Int) = (ShadowDatePickerDialog.getLatestDialog() as DatePickerDialog).run {
        updateDate(y, m, d)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }
    /** The network comes up (Robolectric's default one lacks INTERNET, so the app starts offline) and the app syncs its queue. */
    private fun online() = app.getSystemService(ConnectivityManager::class.java)!!.let { cm ->
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
    }
    private lateinit var bill: ShopBillModel

    /** The starter catalogue, a ₹2900 cash bill of 2 NPK bags today and a ₹100 UPI bill of Jan 2025. */
    @Before fun setUp() = runBlocking<Unit> {
        paidPlan()
        ApiClient.updateCredentials("", "")
        SpoolerJobs.jobs.clear()
        KendraDataStore.seedStarterKendraProducts(app.database, "default_shop")
        KendraDataStore.reloadFromDatabase(app.database, "default_shop")
        // 2 bags for ₹2900, so each bag is ₹1450 including GST, the figure the return test relies
        // on.
        val sale = KendraDataStore.processBillSale(null, "Ramesh", "9876500001", "Loni", "Onion", 2.0, listOf(npkBags(2.0)), 0.0, 2900.0, "CASH")
        bill = KendraDataStore.bills.single { it.invoiceNumber == sale.invoiceNumber }
        // Calendar month 0 is January. `createdAt` drives the period filters, while the date
        // string is only what is displayed.
        val jan2025 = Calendar.getInstance().apply { set(2025, 0, 15) }.timeInMillis
        KendraDataStore.bills.add(ShopBillModel("old", "INV-OLD", "15 Jan 2025", null, "Old Farmer", "9000000000", grandTotal = 100.0, paymentMode = "UPI", createdAt = jan2025))
    }

    @Test
    fun reportsFilterByPeriodRangeAndModeExportAndActOnABill() {
        open("reports", "2 Invoices")
        click("Today")
        // The Today filter keeps only the sale made in `setUp`.
        awaitText("1 Invoices")
        click("Custom")
        click("From: -")
        pickDate(2025, 0, 1)
        click("To: -")
        pickDate(2025, 0, 31)
        awaitText("Old Farmer")
        assertFalse(shows("Ramesh"))
        click("All Time")
        // The chip counts show one UPI bill out of two in all.
        click("UPI (1)")
        awaitText("Old Farmer")
        assertFalse(shows("Ramesh"))
        click("All (2)")

        click("Export Excel")
        val csv = started()
        assertEquals("text/csv", csv.type)
        click("Download PDF")
        // The PDF is offered through a chooser, so the PDF intent is taken from EXTRA_INTENT.
        assertEquals("application/pdf", started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)

        compose.onNode(hasText("#${bill.invoiceNumber} • Ramesh") and hasClickAction()).performClick()
        click("Print")
        assertEquals(listOf("AgriX_Bill_${bill.invoiceNumber}"), SpoolerJobs.jobs)
        click("Share on WhatsApp")
        // The bill share uses the number with 91 and no plus sign, while the credit-note share
        // further down expects +91.
        assertTrue(started().dataString!!.startsWith("https://api.whatsapp.com/send?phone=919876500001"))
    }

    @Test
    fun returnComputesRefundAndGstIssuesACreditNoteThenSharesAndPrintsIt() {
        open("reports", "2 Invoices")
        compose.onNode(hasText("#${bill.invoiceNumber} • Ramesh") and hasClickAction()).performClick()
        click("Return")
        // ₹1450 / 1.05 = ₹1,380.95 taxable, leaving ₹69.05 as the GST reversed.
        awaitText("Taxable ₹1,380.95 • GST reversal ₹69.05") // 1 of 2 bags at ₹1450 incl. 5% GST
        click("Confirm Return (₹1,450.00)")
        awaitText("Credit Note Issued Successfully!")
        val note = KendraDataStore.creditNotes.single()
        assertEquals(1450.0, note.refundTotalAmount, 0.001)
        click("WhatsApp")
        assertTrue(started().dataString!!.startsWith("https://api.whatsapp.com/send?phone=+919876500001"))
        click("Print")
        // The print job name uses the credit note number in place of an invoice number.
        assertEquals(listOf("AgriX_Bill_${note.creditNoteNumber}"), SpoolerJobs.jobs)
        click("Done")

        click("Credit Notes")
        awaitText(note.creditNoteNumber, )
        click("Print")
        // Printing again from the Credit Notes list adds a second job.
        assertEquals(2, SpoolerJobs.jobs.size)
        click("WhatsApp")
        assertTrue(started().dataString!!.contains(note.creditNoteNumber))
    }

    @Test
    fun documentVaultAddsSyncsAlertsSharesAndDeletes() {
        open("documents", "No Statutory Documents")
        // Brought online first so that saved documents are pushed to the backend.
        online()
        click("Add Document")
        // The expiry field defaults to three years from today.
        field("Expiry (YYYY-MM-DD)").assertTextContains(LocalDate.now().plusYears(3).toString())
        click("Save Document")
        awaitToast("Please fill in title and document number")
        type("Document Number *", "FL-77")
        click("Save Document")
        // Waits until the document number appears among the backend shop's documents.
        until { backend.read { shops.values.any { s -> s.documents.values.any { it.documentNumber == "FL-77" } } } }
        awaitText("✅ 1 documents valid")

        click("+ Add")
        click("PESTICIDE")
        type("Document Number *", "PL-1")
        // A past expiry puts this document in the Expired group.
        type("Expiry (YYYY-MM-DD)", "2020-01-01")
        click("Save Document")
        awaitText("⛔ Expired (1)")
        clickFirst("Details")
        click("Share Details")
        assertTrue(started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Reg No: PL-1"))
        click("Close")
        clickFirst("Delete")
        click("Remove")
        // After the delete, Room holds only the first document.
        until { app.database.documentDao().getDocumentsList().map { it.documentNumber } == listOf("FL-77") }
    }

    @Test
    fun myPlanShowsStatusRefusesCodesSyncsAndSendsRequests() {
        // `paidPlan` makes the plan screen start as ACTIVE.
        open("my_plan", "Status: ACTIVE")
        type("14-Character Voucher Key", "bad-code-123")
        click("🚀 Verify & Activate License")
        awaitToast("Activation Failed: Invalid, expired, or already used activation code.")
        click("🔄 Sync License from Cloud") // the stand-in has no plan for this shop
        // Syncing adopts the cloud's answer, which turns the local plan EXPIRED as well.
        awaitText("Status: EXPIRED")
        assertFalse(sm.isSubscriptionActive())
        field("14-Character Voucher Key").performTextReplacement("AGRX-TRIAL-TEST")
        click("ACTIVATE / RENEW NOW")
        awaitToast("Voucher")
        assertFalse(sm.isSubscriptionActive()) // the offline table grants nothing

        click("12-Month Annual Pass")
        // The plan button opens a WhatsApp chat whose text names the 12-Month plan.
        assertTrue(started().dataString!!.let { it.startsWith("https://wa.me/910000000000") && "12-Month" in it })
        click("WhatsApp")
        assertTrue(started().dataString!!.contains("Activation%20Code"))
        click("Call")
        assertEquals("tel:+910000000000", started().dataString)
    }

    @Test
    fun supportStorefrontLoyaltySuppliersAndCropsShowTheShopsData() {
        backend.read { shops.remove("public") } // the crop figures count only this test's bills
        open("live_support", "SEND TICKET TO AGRI-TEAM")
        type("Detailed Symptoms / Troubleshooting", "Printer skips lines")
        click("SEND TICKET TO AGRI-TEAM")
        val mail = started()
        // The ticket goes out as an email intent whose body carries the typed symptoms.
        assertEquals("mailto:support@vendor.example", mail.dataString)
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Printer skips lines"))
        open("storefront", "Ramesh • 9876500001")
        open("loyalty", "Ramesh • Loni")
        open("suppliers", "Mahadhan")
        click("Mahadhan")
        // The supplier view shows 142 bags less the 2 sold in `setUp`.
        awaitText("Mahadhan 10:26:26 NPK 50kg • 140.0 Bag")
        online()
        // Going online uploads the `setUp` bill, and the test waits until the backend holds it.
        until { backend.read { shops.values.any { bill.invoiceNumber in it.bills } } }
        open("crops", "Loni (2 Ac)")
        click("Loni (2 Ac)")
        // The crop view counts the one Onion farmer from the `setUp` sale, with 2.0 acres.
        awaitText("Onion • 1 farmers • 2.0 Ac")
    }
}
