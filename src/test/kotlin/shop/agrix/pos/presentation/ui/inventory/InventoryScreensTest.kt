/*
 * Tests the inventory screens against both the in-memory store and Room. `setUp` seeds the starter
 * catalogue into Room and then reloads the store from it, so both start out the same. Each test
 * edits through the UI and asserts the store at once. It then polls Room with `until`, because the
 * database writes land later. The backup test also runs a sale and tampers with Room directly, to
 * show how each restore strategy rebuilds stock from a backend snapshot.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.RemoteProduct
import shop.agrix.pos.sync.npkBags
import shop.agrix.pos.ui.AppUiTest

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h2400dp")
class InventoryScreensTest : AppUiTest() {
    /**
     * A getter, so each use takes the DAO from the app's current database.
     */
    private val dao get() = app.database.productDao()
    private fun <T> room(block: suspend () -> T) = runBlocking { block() }
    /**
     * Polls for up to 15 s, running the suspend condition to completion on each check.
     */
    private fun until(cond: suspend () -> Boolean) = compose.waitUntil(15_000) { runBlocking { cond() } }
    /**
     * Returns the quantity Room holds for the given batch of p-1, or null when that batch row is
     * missing.
     */
    private fun stock(batchId: String) = room { dao.getBatchesForProduct("p-1") }.firstOrNull { it.id == batchId }?.quantityAvailable
    /**
     * Clicks the clickable snapshot entry that contains the text, after waiting for that text to
     * appear.
     */
    private fun snapshot() = awaitText("AgriX_Cloud").let { compose.onNode(hasText("AgriX_Cloud", substring = true) and hasClickAction()).performClick() } // the list loads when the modal opens
    /**
     * A getter, so assertions see the product as it is after each edit.
     */
    private val npk get() = KendraDataStore.products.single { it.id == "p-1" }

    /** The starter catalogue (p-1 = Mahadhan NPK, batch b-101 with 142 bags) in Room and the store. */
    @Before fun setUp() = room<Unit> {
        paidPlan()
        ApiClient.updateCredentials("", "") // no session: the stand-in files requests under "public"
        // The reload after seeding makes the store mirror exactly what Room holds.
        KendraDataStore.seedStarterKendraProducts(app.database, "default_shop")
        KendraDataStore.reloadFromDatabase(app.database, "default_shop")
    }

    @Test
    fun addProductFillsHsnFromCategoryAndMasterAndKeepsOpeningStock() {
        launch("inventory"); awaitText("Add Product")
        click("Add Product")
        click("Save Product") // a blank name is refused
        // Still the five starter products: nothing was saved.
        assertEquals(5, KendraDataStore.products.size)
        type("Product Name *", "Karate")
        click("+ New")
        // The padded, lower-case name is stored trimmed and upper-cased as BIO2.
        type("Category Name", " bio2 ")
        click("Add Category")
        assertTrue("BIO2" in KendraDataStore.masterCategories)
        click("PESTICIDE")
        // Choosing PESTICIDE fills HSN 3808 at 18% GST. Picking 3101 from the master list then
        // switches GST to 5%.
        field("HSN Code").assertTextContains("3808")
        awaitText("GST 18.0%")
        compose.onNodeWithContentDescription("HSN Master List").performClick()
        click("HSN 3101")
        awaitText("GST 5.0%")
        type("MRP", "500")
        type("Selling Price", "450")
        type("Opening Stock", "40")
        type("MFD", "2025-01-10")
        // Adds two years to the MFD, giving an expiry of 2027-01-10.
        click("+2 Years")
        click("Save Product")
        // A new product is placed first in the list.
        val p = KendraDataStore.products.first()
        assertEquals(listOf("Karate", "PESTICIDE", "3101", "5.0", "450.0"), listOf(p.name, p.category, p.hsn, "${p.gstRate}", "${p.sellingPrice}"))
        assertEquals(listOf(40.0, "2025-01-10", "2027-01-10"), p.batches.single().let { listOf(it.currentStock, it.mfd, it.expiryDate) })
        until { dao.getBatchesForProduct(p.id).singleOrNull()?.quantityAvailable == 40.0 }
    }

    @Test
    fun editProductKeepsBatchesAndBatchesAreAddedAndEdited() {
        launch("inventory"); awaitText("Add Product")
        click("Mahadhan 10:26:26 NPK 50kg")
        click("Edit Product")
        field("MRP").performTextReplacement("1500")
        field("Selling Price").performTextReplacement("1480")
        click("Save Changes")
        assertEquals(listOf(1500.0, 1480.0, 5.0), listOf(npk.mrp, npk.sellingPrice, npk.gstRate))
        until { dao.getProductById("p-1")?.sellingPrice == 1480.0 }
        // Room is checked for both the new price and the batch stock.
        until { stock("b-101") == 142.0 } // the product row was replaced; its batch survives

        click("Add Batch")
        type("Batch Number *", "mhd-2")
        type("Inward Quantity (Bag) *", "0")
        click("Save Batch") // qty 0 is refused
        field("Inward Quantity (Bag) *").performTextReplacement("25")
        click("Save Batch")
        // The batch number is upper-cased and the new batch is appended after the existing one.
        assertEquals(listOf("MHD-26-B1", "MHD-2"), npk.batches.map { it.batchNumber })
        until { room { dao.getBatchesForProduct("p-1") }.any { it.batchNumber == "MHD-2" && it.quantityAvailable == 25.0 } }

        // The first Edit Batch button belongs to the original batch, b-101.
        compose.onAllNodes(hasText("Edit Batch") and hasClickAction())[0].performClick()
        field("Stock (Bag)").performTextReplacement("100")
        click("Save")
        assertEquals(100.0, npk.batches.first().currentStock, 0.0)
        until { stock("b-101") == 100.0 }
    }

    @Test
    fun deleteRemovesTheProductLocallyAndOnTheBackend() {
        // Puts p-1 on the backend as well, so the delete must remove it there too.
        backend.records("public").products["p-1"] = RemoteProduct("p-1", "public", "NPK", "FERTILIZER", null, "3105", 5.0, "Bag", 1.0, false, 1.0, null)
        launch("inventory"); awaitText("Add Product")
        // The first Delete button belongs to p-1, the first product listed.
        compose.onAllNodes(hasText("Delete") and hasClickAction())[0].performClick()
        click("Remove")
        assertTrue(KendraDataStore.products.none { it.id == "p-1" })
        until { dao.getProductById("p-1") == null && backend.read { "p-1" !in records("public").products } }
    }

    @Test
    fun cloudBackupThenSafeReconcileAndWipeRestore() {
        backend.read { backups.clear() } // only this test's snapshot is listed
        launch("inventory"); awaitText("Add Product")
        click("Cloud Backup")
        click("☁️ Create Cloud Backup Now")
        awaitToast("Inventory Cloud Backup Saved")
        Thread.sleep(1_100)
        // Sells 2 bags, taking b-101 from 142 to 140.
        KendraDataStore.processBillSale(null, "Ganesh", "9876500033", "Loni", "Onion", 2.0, listOf(npkBags(2.0)), 0.0, 2900.0, "CASH")
        until { stock("b-101") == 140.0 } // Room takes the stock deduction after the invoice row and its items
        // Overwrites the Room stock with 5 behind the store's back. The reconcile must then
        // rebuild the stock from the snapshot and the later sale rather than keep this row.
        room { dao.insertBatches(listOf(dao.getBatchesForProduct("p-1").single().copy(quantityAvailable = 5.0))) }

        snapshot()
        click("🔄 Restore Selected Snapshot")
        click("Safe Reconcile")
        until { stock("b-101") == 140.0 } // 142 in the snapshot less the 2 sold after it
        await { !shows("Select Restore Strategy:") } // the restore closes the modal when it is done
        // The test clock resumes the modal's list load on OkHttp's thread, where it could race the
        // reopened modal's first composition; the server answers once the modal is composed.
        backend.read { click("Cloud Backup"); awaitText("Select Restore Strategy:") }
        snapshot()
        // Full replace restores the snapshot's 142 and ignores the sale made after it.
        click("⚡ Full Disaster Recovery (Clean Replace)")
        click("🔄 Restore Selected Snapshot")
        click("Wipe & Restore")
        until { stock("b-101") == 142.0 }
    }
}
