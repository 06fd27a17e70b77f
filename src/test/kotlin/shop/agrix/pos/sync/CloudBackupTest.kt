package shop.agrix.pos.sync

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.stubs.StandInServer

@RunWith(RobolectricTestRunner::class)
class CloudBackupTest {
    private val app get() = AgrixApplication.instance
    private val db get() = app.database
    private val backend = StandInServer.backend

    /**
     * Returns the invoice number only after p-1's stock in Room has dropped by qty, so later
     * backups and counts include the sale.
     */
    private suspend fun sell(qty: Double): String {
        val stockBefore = npkStock()
        val bill = KendraDataStore.processBillSale(null, "Ganesh Shinde", "9876500033", "Kopargaon", "Onion", 2.0,
            listOf(npkBags(qty)), 0.0, 1450.0 * qty, "CASH")
        // Room takes the stock deduction after the invoice row and its items.
        awaitTrue("bill's stock deduction in Room") { npkStock() == stockBefore - qty }
        return bill.invoiceNumber
    }

    /**
     * Sums the available quantity over every batch of p-1.
     */
    private suspend fun npkStock() = db.productDao().getBatchesForProduct("p-1").sumOf { it.quantityAvailable }

    @Test
    fun fullCloudBackupIsListedAndRestoresRoomAndStore() = runBlocking {
        KendraDataStore.seedStarterKendraProducts(db, "ten-test")
        val invoice = sell(2.0)
        val r2 = app.r2BackupService
        val result = r2.performCloudBackup()
        assertTrue(result.message, result.success)
        val key = r2.listCloudBackups().first().key
        assertEquals(backend.read { backups.first { it.shopId == app.securityManager.shopId }.key }, key)

        // Room and the in-memory store are both emptied, so the restored rows and the reload can
        // only come from the cloud copy.
        withContext(Dispatchers.IO) { db.clearAllTables() }
        KendraDataStore.clearForTenantSwitch()
        val restored = r2.restoreFromCloud(key)
        assertTrue(restored.message, restored.success)
        KendraDataStore.reloadFromDatabase(db, app.securityManager.tenantId)

        assertTrue(db.invoiceDao().getInvoicesList().any { it.invoiceNumber == invoice })
        // 142 minus the 2 bags sold before the backup leaves 140.
        assertEquals(140.0, npkStock(), 0.001)
        assertTrue(KendraDataStore.bills.any { it.invoiceNumber == invoice })
        assertEquals(140.0, KendraDataStore.products.single { it.id == "p-1" }.batches.sumOf { it.currentStock }, 0.001)
    }

    @Test
    fun inventorySnapshotRestoreSubtractsSalesMadeAfterIt() = runBlocking {
        KendraDataStore.seedStarterKendraProducts(db, "ten-test")
        sell(2.0)
        val r2 = app.r2BackupService
        val backup = r2.performInventoryBackup()
        assertTrue(backup.message, backup.success)
        val key = r2.listCloudBackups().first().key
        // Waits 5 ms so the next sale is stamped later than the snapshot.
        delay(5)
        sell(5.0)
        assertEquals(135.0, npkStock(), 0.001)
        // Deleting p-1 means the restore has to rebuild the product from the snapshot.
        db.productDao().deleteProductById("p-1")

        // With reconciliation, the snapshot's 140 bags minus the 5 sold afterwards gives 135 in
        // Room and in the store; without it the snapshot's 140 comes back unchanged.
        val safe = r2.restoreInventorySafely(key, reconcileWithSales = true)
        assertTrue(safe.message, safe.success)
        assertEquals(135.0, npkStock(), 0.001)
        assertEquals(135.0, KendraDataStore.products.single { it.id == "p-1" }.batches.sumOf { it.currentStock }, 0.001)

        val wiped = r2.restoreInventorySafely(key, reconcileWithSales = false)
        assertTrue(wiped.message, wiped.success)
        assertEquals(140.0, npkStock(), 0.001)
    }

    @Test
    fun deletingAProductRemovesItLocallyAndOnTheBackend() = runBlocking {
        KendraDataStore.seedStarterKendraProducts(db, "ten-test")
        KendraDataStore.reloadFromDatabase(db, null)
        // The inventory backup is what puts the seeded products on the backend, checked here
        // through the product API.
        assertTrue(app.r2BackupService.performInventoryBackup().success)
        assertTrue(ApiClient.service.getProducts().data!!.any { it.id == "p-3" })

        assertTrue(KendraDataStore.deleteProduct("p-3"))
        assertFalse(KendraDataStore.products.any { it.id == "p-3" })
        awaitTrue("product deleted on the backend and in Room") {
            ApiClient.service.getProducts().data!!.none { it.id == "p-3" } && db.productDao().getProductById("p-3") == null
        }
        // p-1 is still present, so only the deleted product was removed.
        assertTrue(ApiClient.service.getProducts().data!!.any { it.id == "p-1" })
    }
}
