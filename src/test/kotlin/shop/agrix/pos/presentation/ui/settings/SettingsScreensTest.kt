package shop.agrix.pos.presentation.ui.settings

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.presentation.ui.billing.CapturingPrintManager
import shop.agrix.pos.printing.model.ConnectionType
import shop.agrix.pos.stubs.BackendStandIn
import shop.agrix.pos.sync.awaitTrue
import shop.agrix.pos.sync.npkBags
import shop.agrix.pos.ui.AppUiTest
import shop.agrix.pos.ui.SignInTest

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h2400dp", shadows = [CapturingPrintManager::class, SignInTest.KopargaonGeocoder::class])
class SettingsScreensTest : AppUiTest() {
    /**
     * Clicks the index-th clickable node whose text contains the given string. This handles labels
     * that appear more than once, or sit inside longer text, where click would fail because it
     * needs one exact match.
     */
    private fun clickAt(text: String, index: Int = 0) =
        compose.onAllNodes(hasText(text, substring = true) and hasClickAction())[index].performClick()

    @Test
    fun cloudBackupShowsTimeAndSizeSwitchStoresAutoBackupAndRestoreBringsRowsBack() {
        paidPlan()
        runBlocking { KendraDataStore.seedStarterKendraProducts(app.database, "t-h9") }
        backend.read { backups.clear() } // only this test's backup is listed
        launch("settings")
        click("Backup Now")
        awaitToast("Daily Backup Saved")
        // The screen shows the time and size the backup service recorded, so the expected values
        // are read back from the service rather than fixed in the test.
        awaitText(app.r2BackupService.lastBackupTime!!)
        assertTrue(shows(app.r2BackupService.lastBackupSize!!))
        // The auto-backup switch is the only toggleable node, and one click turning it off shows
        // that it starts enabled.
        compose.onNode(isToggleable()).performClick()
        assertFalse(app.r2BackupService.isAutoBackupEnabled)

        // Room's clearAllTables may not run on the main thread, hence the IO dispatcher; emptying
        // the tables makes the rows brought back by the restore visible.
        runBlocking { withContext(Dispatchers.IO) { app.database.clearAllTables() } }
        click("Restore from Cloud")
        awaitText("AgriX_Cloud_")
        click("Restore")
        awaitToast("Restored")
        // Five rows come back, which is the size of the starter catalogue seeded at the start.
        runBlocking { assertEquals(5, app.database.productDao().getProductsList().size) }
    }

    @Test
    fun syncNowLanguagePrinterCardPlanAndUpdateCheck() {
        paidPlan()
        backend.down = true // the bill waits in the queue for Sync Now
        val bill = try {
            runBlocking {
                KendraDataStore.seedStarterKendraProducts(app.database, "t-h9")
                KendraDataStore.processBillSale(null, "Ganesh Shinde", "9876500033", "Kopargaon", "Onion", 2.0,
                    listOf(npkBags(1.0)), 0.0, 1450.0, "CASH")
                    .also { awaitTrue("bill queued") { app.database.syncQueueDao().getPendingTasks().isNotEmpty() } }
            }
        } finally {
            backend.down = false
        }
        launch("settings")
        awaitText("Bills: 1")
        click("Sync Now")
        await { backend.read { shops.values.any { bill.invoiceNumber in it.bills } } }
        awaitText("Pending sync: 0")

        click("हिंदी (Hindi)")
        // Picking the Hindi option stores the language code hi in the security manager right away.
        assertEquals("hi", sm.getLanguage())
        click("App Subscription")
        awaitRoute("subscription")
        back()
        click("Wi-Fi & POS Printers")
        awaitRoute("printer_settings")
        back()
        awaitRoute("settings")
        // A release with version 999 makes the update check show v9.9.9; closeActivity clears
        // latestRelease after every test so later tests see no release.
        backend.latestRelease = BackendStandIn.Release(999, "9.9.9", ByteArray(64))
        click("Update Management")
        awaitText("New: v9.9.9")
    }

    @Test
    fun profileLoadsFromServerFillsAddressByGpsAndSavesLocallyAndOnServer() {
        // The e-mail carries nanoTime so each run registers a fresh tenant, because account
        // returns the existing session for an e-mail it has seen.
        val session = account("h9-${System.nanoTime()}@kendra.in")
        val tenantId = session.tenant!!.id
        signIn(session)
        paidOnServer(tenantId)
        paidPlan()
        backend.read { tenants[tenantId] = tenants[tenantId]!!.copy(businessName = "Server Kendra") }
        runBlocking { KendraDataStore.seedStarterKendraProducts(app.database, tenantId) }
        // With fine location granted and a last known GPS fix, Update GPS gets coordinates that
        // the KopargaonGeocoder shadow turns into the address awaited below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)!!).setLastKnownLocation(
            LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 19.88; longitude = 74.48 })

        launch("profile")
        awaitText("Server Kendra")
        // Waits for the product store to fill, so the final check shows that saving the profile
        // leaves the products in place.
        compose.waitUntil(15_000) { KendraDataStore.products.isNotEmpty() }
        // A single space counts as no shop name, and saving is refused with a toast.
        field("Shop Name").performTextReplacement(" ")
        click("Save Profile")
        awaitToast("Please enter a shop name first!")
        field("Shop Name").performTextReplacement("Patil Agro")
        clickAt("Update GPS")
        awaitText("Kopargaon, Maharashtra, 423601")
        click("Save Profile")
        // The success toast is posted from a coroutine, so each poll idles the main looper before
        // reading the latest toast.
        await { shadowOf(Looper.getMainLooper()).idle(); ShadowToast.getTextOfLatestToast()?.contains("Synced with Server") == true }

        assertEquals("Patil Agro" to "Ahmednagar", sm.getShopName() to sm.getShopDistrict())
        val tenant = backend.read { tenants[tenantId]!! }
        assertEquals(listOf("Patil Agro", "Ahmednagar", "423601"), listOf(tenant.businessName, tenant.district, tenant.pincode))
        assertTrue(KendraDataStore.products.isNotEmpty())
    }

    @Test
    fun printerSettingsScanAddDefaultPingTestPrintDeleteAndSystemPrintMenu() {
        paidPlan()
        // Clears jobs left over from earlier tests so the final count of two holds.
        CapturingPrintManager.printed.clear()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        val wifi = ShadowWifiInfo.newInstance().also { shadowOf(it).setInetAddress(InetAddress.getByName("127.0.0.45")) }
        shadowOf(app.getSystemService(WifiManager::class.java)!!).setConnectionInfo(wifi)
        // The server socket on port 9100 stands in for a network printer; use closes it when the
        // block ends.
        ServerSocket(9100, 50, InetAddress.getByName("127.0.0.1")).use { printer ->
            val received = ByteArrayOutputStream()
            thread(isDaemon = true) {
                // Appends the bytes of every accepted connection to received; the loop ends when
                // accept throws after the socket closes, and runCatching absorbs that on the
                // daemon thread.
                runCatching { while (true) printer.accept().use { it.getInputStream().copyTo(received) } }
            }
            launch("printer_settings")
            click("Scan Wi-Fi Printers")
            awaitText("Wi-Fi Printer (127.0.0.1)")
            click("+ Add to POS")
            awaitText("Added Wi-Fi Printer (127.0.0.1)")
            // Manual add takes a nickname and host:port; Save & Activate makes the new printer the
            // default, as the assertion below checks.
            clickAt("+ Add IP")
            field("Printer Nickname").performTextReplacement("Billing Desk")
            field("Wi-Fi IP Address : Port").performTextReplacement("127.0.0.1:9100")
            click("Save & Activate")
            awaitText("Added 'Billing Desk'")
            assertEquals("Billing Desk", app.printerManager.getDefaultPrinter().name)

            // The TCP ping succeeds because the listener accepts the connection.
            clickAt("Ping")
            awaitText("TCP ping success")
            // Uses the second Test Receipt match; the listener must then see ESC @ (0x1B 0x40) as
            // the first two bytes, the same initialise sequence PrintingTest checks.
            clickAt("Test Receipt", 1)
            awaitText("Test print sent to Billing Desk")
            compose.waitUntil(15_000) { received.toByteArray().take(2) == listOf<Byte>(0x1B, 0x40) }
            // The first Delete icon removes the scanned printer, leaving Billing Desk as the only
            // Wi-Fi printer.
            compose.onAllNodesWithContentDescription("Delete")[0].performClick()
            awaitText("Printer 'Wi-Fi Printer (127.0.0.1)' removed")
            assertEquals(listOf("Billing Desk"), app.printerManager.getConfiguredPrinters()
                .filter { it.connectionType == ConnectionType.NETWORK_WIFI }.map { it.name })

            // The System tab lists one printer; its test receipt and the native print menu each
            // pass one job to CapturingPrintManager, giving two.
            clickAt("System (1)")
            clickAt("Test Receipt")
            awaitText("Native Android Print Menu opened")
            clickAt("Open Native Wi-Fi Print Menu")
            assertEquals(2, CapturingPrintManager.printed.size)
        }
    }
}
