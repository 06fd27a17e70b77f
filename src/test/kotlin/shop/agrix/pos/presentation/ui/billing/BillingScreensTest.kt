/*
 * Runs the new-bill, payment, print and WhatsApp screens through AppUiTest's launch, click and
 * type helpers, with two products put into KendraDataStore before each test. Print calls are
 * caught by CapturingPrintManager, which pulls the PrintableInvoice out of the adapter instead of
 * spooling it. WhatsApp shares are read back from the activity the app starts. Each test then
 * checks the bill, farmer, stock and khata state that the screens left in the store.
 */
package shop.agrix.pos.presentation.ui.billing

import android.net.Uri
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.presentation.ui.inventory.BatchDetailModel
import shop.agrix.pos.presentation.ui.inventory.ProductItemModel
import shop.agrix.pos.printing.model.PrintableInvoice
import shop.agrix.pos.sync.awaitTrue
import shop.agrix.pos.ui.AppUiTest
import shop.agrix.pos.util.WhatsAppTemplateManager

/** A stocked (or empty) product of one batch at ₹250 a bag. */
internal fun product(id: String, name: String, stock: Double, category: String = "FERTILIZER") = ProductItemModel(
    id, name, category, "31021000", "BAG", 300.0, 250.0, 5.0,
    listOf(BatchDetailModel("b-$id", "B-$id", "01 Jan 2026", "31 Dec 2027", 300.0, 250.0, stock)), emptyList()
)

/** Records what reaches the system print spooler. */
@Implements(PrintManager::class)
class CapturingPrintManager {
    @Implementation
    fun print(name: String, adapter: PrintDocumentAdapter, attrs: PrintAttributes?): PrintJob? {
        // Reads the adapter's private invoice field by reflection, so it works only with an
        // adapter class that declares a field of that name. Returning null hands back no PrintJob.
        printed += adapter.javaClass.getDeclaredField("invoice").apply { isAccessible = true }.get(adapter) as PrintableInvoice
        return null
    }
    // Kept in the companion, the list lives for the whole JVM and may still hold entries from
    // earlier tests, so the tests read its last entry.
    companion object { val printed = mutableListOf<PrintableInvoice>() }
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h2400dp", shadows = [CapturingPrintManager::class])
class BillingScreensTest : AppUiTest() {
    /**
     * Urea's live stock, read again on each access.
     */
    private val stock get() = KendraDataStore.products.single { it.id == "p-u" }.currentStock

    @Before fun setUp() {
        NewBillDraft.clear()
        paidPlan()
        // Urea has 3 bags. DAP has none and is filed under SEEDS, so each category filter shows
        // only one of them.
        KendraDataStore.products.addAll(listOf(product("p-u", "Urea", 3.0), product("p-d", "DAP", 0.0, "SEEDS")))
    }

    /**
     * Matches a text inside a dialog, which tells the dialog's Add button apart from the product
     * list's.
     */
    private fun inDialog(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    /** Urea in the cart, farmer Ganpat by mobile, on to the payment screen. */
    private fun toPayment() {
        launch("new_bill")
        click("Add")
        type("Farmer Mobile Number *", "9876543210")
        type("Farmer Name *", "Ganpat")
        click("Proceed to Payment")
    }

    @Test
    fun newBillBuildsCartAndFarmerThenStoresTheBill() {
        launch("new_bill")
        click("SEEDS")
        compose.onNodeWithText("Urea").assertDoesNotExist()
        click("Out of Stock") // refused: DAP has no stock
        compose.onNodeWithContentDescription("Decrease").assertDoesNotExist()
        click("ALL")
        click("Add")
        repeat(3) { compose.onNodeWithContentDescription("Increase").performClick() } // capped at the 3 bags in stock
        compose.onNodeWithText("3.0").assertExists()
        compose.onNodeWithContentDescription("Decrease").performClick()
        compose.onNodeWithText("2.0").assertExists()
        compose.onNodeWithContentDescription("Remove Urea").performClick()
        // Removing the line empties the cart, so the total falls to 0.
        compose.onNodeWithText("Total ₹0.0").assertExists()
        click("Add")
        // Add puts in one bag and Increase makes it 2, which is ₹500 at ₹250 each.
        compose.onNodeWithContentDescription("Increase").performClick()
        type("Farmer Mobile Number *", "9876543210")
        type("Farmer Name *", "Ganpat")
        type("Village (optional)", "Loni")
        compose.onNodeWithText("पिक नाव *").performClick()
        click("➕ Add New Crop to Inventory")
        // The only text field inside the new-crop dialog takes the crop name.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput("Turmeric")
        inDialog("Add").performClick()
        type("Land Area (गुंठा) *", "2.5")
        click("Proceed to Payment")
        compose.onNodeWithText("Total ₹500.0").assertExists()
        click("UPI")
        // Paying ₹200 of ₹500 leaves ₹300 on udhar.
        field("Paid ₹").performTextReplacement("200")
        click("Confirm Payment")

        val bill = KendraDataStore.bills.single()
        compose.onNodeWithText("Bill #${bill.invoiceNumber}").assertExists()
        assertEquals(listOf(500.0, 200.0, 300.0), listOf(bill.grandTotal, bill.paidAmount, bill.balanceAmount))
        assertEquals("UPI" to "Turmeric", bill.paymentMode to bill.cropName)
        assertTrue("Turmeric" in KendraDataStore.masterCrops)
        // 3 bags minus the 2 sold leaves 1. The farmer's debit and outstanding balance are the
        // ₹300 left unpaid, while the 5 loyalty points follow the full ₹500.
        assertEquals(1.0, stock, 0.0)
        val farmer = KendraDataStore.farmers.single { it.phone == "9876543210" }
        assertEquals(listOf("Ganpat", "Loni"), listOf(farmer.name, farmer.village))
        assertEquals(300.0 to 5, farmer.outstandingBalance to farmer.loyaltyPoints)
        assertTrue(KendraDataStore.khataTransactions.any { it.farmerId == farmer.id && it.type == "DEBIT" && it.amount == 300.0 })
        // Room persistence is polled for, since it may finish after the screen has moved on.
        runBlocking { awaitTrue("bill in Room") { app.database.invoiceDao().getInvoicesList().any { it.invoiceNumber == bill.invoiceNumber } } }
    }

    @Test
    fun billIsRefusedWhileThePlanHasLapsed() {
        toPayment()
        compose.waitForIdle() // the payment screen is up before the plan lapses under it
        // Marks the plan inactive only after the payment screen is up, so the refusal has to come
        // from a check made at confirm time.
        app.securityManager.saveServerSubscriptionStatus(false, "EXPIRED", null, null, null, 0)
        click("Confirm Payment")
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Subscription Expired"))
        assertTrue(KendraDataStore.bills.isEmpty())
        // Stock stays at all 3 bags, because nothing was sold.
        assertEquals(3.0, stock, 0.0)
    }

    @Test
    fun productSearchPicksIntoTheBill() {
        launch("new_bill")
        click("Search Products")
        // Typing ure matches Urea but not DAP.
        compose.onNode(hasSetTextAction()).performTextInput("ure")
        compose.onNodeWithText("DAP").assertDoesNotExist()
        click("Add")
        compose.onNodeWithText("New Bill").assertExists()
        compose.onNodeWithText("Total ₹250.0").assertExists()
    }

    @Test
    fun billDetailsPrintsTheStoredLinesAndSharesOnWhatsApp() {
        toPayment()
        click("Confirm Payment")
        val bill = KendraDataStore.bills.single()
        click("Print Bill")
        val printed = CapturingPrintManager.printed.last()
        assertEquals(bill.invoiceNumber, printed.invoiceNumber)
        // The printed bill holds one line, Urea × 1, as stored.
        assertEquals(listOf("Urea" to 1.0), printed.items.map { it.name to it.quantity })
        click("Share on WhatsApp")
        val uri: Uri = shadowOf(app).nextStartedActivity.data!!
        // The phone number gets the 91 country prefix in front of the 10-digit number.
        assertEquals("api.whatsapp.com" to "919876543210", uri.host to uri.getQueryParameter("phone"))
        assertTrue(uri.getQueryParameter("text")!!.contains(bill.invoiceNumber))
    }

    @Test
    fun whatsAppBillMessageUsesTheEditedTemplateOfTheChosenLanguage() {
        toPayment()
        click("हिंदी")
        assertEquals("HI", WhatsAppTemplateManager.getSelectedLanguage(app))
        click("Edit Template")
        compose.onNodeWithText("Template (हिंदी)").assertExists()
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement("Namaste {farmer_name}")
        // This button appends {bill_no} after the typed text, which gives the saved template
        // checked below.
        inDialog("+ Bill #").performClick()
        inDialog("Save").performClick()
        assertEquals("Namaste {farmer_name} {bill_no}", WhatsAppTemplateManager.getTemplate(app, "HI"))
        // Flips the only toggleable control on the payment screen; after confirming, the started
        // activity carries the message.
        compose.onNode(isToggleable()).performClick()
        click("Confirm Payment")
        val text = shadowOf(app).nextStartedActivity.data!!.getQueryParameter("text")
        // Both placeholders are filled in: {farmer_name} with Ganpat and {bill_no} with the
        // invoice number.
        assertEquals("Namaste Ganpat ${KendraDataStore.bills.single().invoiceNumber}", text)
    }
}
