/*
 * Exercises the customer screens: the farmer directory, the farmer detail view, the udhar credit
 * list and the payment collections. `setUp` adds one farmer with no balance and records a ₹1000
 * udhar sale, which creates a second farmer owing that amount. Tests then assert on the data
 * store, on toasts, or on intents captured through `shadowOf(app)`. One test signs in and checks
 * that a new farmer is written to Room and listed again after the in-memory store is emptied.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.presentation.ui.billing.NewBillDraft
import shop.agrix.pos.ui.AppUiTest

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h2400dp")
class CustomersScreensTest : AppUiTest() {
    /**
     * `single` fails unless exactly one farmer has the phone.
     */
    private fun farmer(phone: String) = KendraDataStore.farmers.single { it.phone == phone }

    /** Anil (Loni, no udhar) and Bhau (Rahata, a ₹1000 udhar bill). */
    @Before fun setUp() {
        // Empties the shared bill draft so the New Bill step starts without a farmer chosen by an
        // earlier test.
        NewBillDraft.clear()
        paidPlan()
        KendraDataStore.addFarmer(FarmerModel("c-1", "Anil", phone = "9000000001", village = "Loni", landAcres = 2.0,
            primaryCrops = listOf("Cotton"), outstandingBalance = 0.0, daysPending = 0))
        // A credit sale with a null farmer id and nothing paid. It leaves its buyer owing 1000,
        // which the credit test cuts to 600 and then to 0. It also yields the one bill and the one
        // khata entry that the detail test expects.
        KendraDataStore.processBillSale(null, "Bhau", "9000000002", "Rahata", "Soybean", 3.0, emptyList(), 0.0, 1000.0,
            "UDHAR_CREDIT", paidAmount = 0.0)
    }

    @Test
    fun farmerDirectoryFiltersCallsMessagesAddsAndStartsABill() {
        launch("customers")
        // Village chips filter the list, and ALL clears the filter before the ageing buckets are
        // tried.
        click("Rahata")
        compose.onNodeWithText("Anil").assertDoesNotExist()
        click("ALL")
        click("31-60")
        compose.onNodeWithText("Bhau").assertDoesNotExist() // 1 day pending
        click("0-30")
        compose.onNodeWithText("Bhau").assertExists()

        compose.onNodeWithContentDescription("Call Anil").performClick()
        // Calling dials the bare number, while the WhatsApp link (next step) prefixes +91.
        assertEquals("tel:9000000001", shadowOf(app).nextStartedActivity.dataString)
        compose.onNodeWithContentDescription("WhatsApp Anil").performClick()
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.startsWith("https://api.whatsapp.com/send?phone=+919000000001"))

        compose.onNodeWithContentDescription("Add Farmer").performClick()
        type("Name", "Kisan")
        type("Phone", "9000000003")
        type("Village", "Pune")
        click("Add")
        assertEquals("Kisan", farmer("9000000003").name)
        // Adding a farmer from a new village adds a chip for that village.
        click("Pune")
        compose.onNodeWithText("Kisan").assertExists()

        click("Loni")
        // Starting a bill from a farmer's card carries that farmer into the bill screen.
        click("New Bill")
        compose.onNodeWithText("Anil • 9000000001").assertExists() // the bill starts with Anil chosen
    }

    @Test
    fun farmerAddedInTheDirectoryIsInRoomAndListedAfterARelaunch() {
        // The nanoTime suffix gives each run an unused account email.
        val session = account("f12-${System.nanoTime()}@kendra.in")
        signIn(session)
        paidOnServer(session.tenant!!.id)
        paidPlan()
        launch("customers")
        compose.onNodeWithContentDescription("Add Farmer").performClick()
        type("Name", "Kisan")
        type("Phone", "9000000003")
        click("Add")
        // Polls Room until the new customer row exists under the signed-in tenant's id, since the
        // write happens asynchronously.
        await { runBlocking { app.database.customerDao().getCustomerByPhone("9000000003") }?.tenantId == session.tenant!!.id }
        // Emptying the in-memory list means the name can only come back through the reload from
        // Room.
        KendraDataStore.farmers.clear()
        launch("customers") // a signed-in start reloads the store from Room
        awaitText("Kisan")
    }

    @Test
    fun farmer360ShowsDetailsBillsAndKhata() {
        launch("customers")
        click("Bhau")
        val bill = KendraDataStore.bills.single()
        compose.onNodeWithText("Bills (1)").assertExists()
        compose.onNodeWithText("#${bill.invoiceNumber} • ${bill.date}").assertExists()
        val entry = KendraDataStore.khataTransactions.single()
        compose.onNodeWithText("Khata (1)").assertExists()
        compose.onNodeWithText("${entry.date} • ${entry.description}").assertExists()
    }

    @Test
    fun udharListRecordsFullAndPartialKhataPaymentsByMode() {
        launch("credit")
        // The credit list shows only farmers with a balance, so the one who owes nothing is
        // absent.
        compose.onNodeWithText("Anil").assertDoesNotExist()
        click("Collect")
        click("Partial")
        // With Partial chosen and no amount typed, saving is refused with a toast.
        click("Save Payment")
        assertEquals("Enter the amount received", ShadowToast.getTextOfLatestToast())
        type("Amount ₹", "400")
        click("UPI")
        click("Save Payment")
        // 1000 owed less 400 received leaves 600, and the payment is recorded as a CREDIT entry
        // with mode UPI.
        assertEquals(600.0, farmer("9000000002").outstandingBalance, 0.0)
        assertTrue(KendraDataStore.khataTransactions.any { it.type == "CREDIT" && it.amount == 400.0 && it.paymentMode == "UPI" })
        click("Collect")
        click("Save Payment") // the full balance is filled in
        assertEquals(0.0, farmer("9000000002").outstandingBalance, 0.0)
        // A cleared balance removes the farmer from the credit list.
        compose.onNodeWithText("Bhau").assertDoesNotExist()
    }

    @Test
    fun paymentCollectionsFilterByMode() {
        // Two payments against the same balance, so the mode filter can be checked against one row
        // of each mode.
        KendraDataStore.recordKhataPayment("9000000002", 300.0, "UPI")
        KendraDataStore.recordKhataPayment("9000000002", 200.0, "CASH")
        launch("payments")
        compose.onNodeWithText("₹300").assertExists()
        compose.onNodeWithText("₹200").assertExists()
        compose.onAllNodesWithText("UPI").onFirst().performClick() // the chip, before the rows' mode labels
        compose.onNodeWithText("₹200").assertDoesNotExist()
        compose.onNodeWithText("₹300").assertExists()
    }
}
