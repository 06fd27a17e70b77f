/*
 * Checks the dashboard in one pass. A credit bill is recorded while the backend drops every
 * request, so its sync task stays in the database queue. The screen must then show the day's
 * figures and mask the turnover. Sync must push the bill until the queue is empty, every tile and
 * tab must reach its route and come back, and the two support actions must start their intents.
 */
package shop.agrix.pos.ui

import android.net.Uri
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.presentation.ui.shopprofile.FaqActivity
import shop.agrix.pos.sync.npkBags

@RunWith(RobolectricTestRunner::class)
class DashboardTest : AppUiTest() {
    private val queue get() = app.database.syncQueueDao()

    @Test
    fun dashboardShowsTodaysFiguresMasksThemNavigatesSyncsAndOffersSupport() {
        paidPlan(days = 5)
        // While down is set, the backend disconnects each request at start, so the sale's upload
        // fails and its task stays queued. The finally block clears the flag even if the sale
        // throws.
        backend.down = true
        val bill = try {
            KendraDataStore.processBillSale(null, "Ramesh Patil", "9876500091", "Loni", "Soybean", 2.0,
                listOf(npkBags(2.0)), 0.0, 2900.0, "UDHAR_CREDIT", paidAmount = 900.0, balanceAmount = 2000.0)
                .also { await { runBlocking { queue.getPendingTasks().isNotEmpty() } } }
        } finally {
            backend.down = false
        }
        launch("dashboard")
        // The awaited figure matches the 2900.0 amount given to the sale, not its paidAmount of
        // 900.
        awaitText("₹ 2900.00")
        assertTrue(shows("1 bills"))
        // The expected value is summed over every farmer KendraDataStore holds, so any other
        // balance is counted along with this bill's 2000.
        assertTrue(shows("₹ %.2f".format(KendraDataStore.farmers.sumOf { it.outstandingBalance })))
        assertTrue(shows("Your subscription expires in"))
        click("Today's Turnover")
        awaitText("₹ ****")

        click("Sync")
        // The backend files public bill syncs by invoice number, so the bill has arrived once any
        // shop's records hold that number, whatever tenant key it went under.
        await { backend.read { shops.values.any { bill.invoiceNumber in it.bills } } }
        await { runBlocking { queue.getPendingTasks().isEmpty() } }

        // Bottom tabs such as More and Home reuse the tiles' routes. Each hop must return to the
        // dashboard before the next label is clicked.
        mapOf(
            "Billing" to "new_bill", "Farmer Khata" to "credit", "Inventory" to "inventory", "WhatsApp" to "campaigns",
            "Shop Profile" to "profile", "Shop Reports" to "reports", "Doc Vault" to "documents",
            "Printers" to "printer_settings", "Storefront" to "storefront", "My Plan" to "my_plan", "Settings" to "settings",
            "New Bill" to "new_bill", "Customers" to "credit", "Reports" to "reports", "More" to "settings", "Home" to "dashboard",
        ).forEach { (label, target) ->
            click(label)
            awaitRoute(target)
            back()
            awaitRoute("dashboard")
            awaitText("Today's Turnover")
        }

        click("Live Support")
        click("Call Support / WhatsApp")
        // nextStartedActivity takes the recorded intent off Robolectric's list, so each support
        // action is checked against its own intent.
        val whatsApp = shadowOf(app).nextStartedActivity.data.toString()
        assertTrue(whatsApp.startsWith("https://wa.me/910000000000"))
        assertTrue(Uri.decode(whatsApp).contains("Shop: ${sm.getShopName()}"))
        click("Live Support")
        click("Open Help Center / Guide")
        assertEquals(FaqActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
