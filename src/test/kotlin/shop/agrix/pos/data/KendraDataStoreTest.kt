package shop.agrix.pos.data

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.stubs.StandInServer
import shop.agrix.pos.sync.awaitTrue
import shop.agrix.pos.sync.npkBags

/** The store's jobs through the app's own Room database and SyncManager (server down: tasks wait). */
@RunWith(RobolectricTestRunner::class)
class KendraDataStoreTest {
    private val app = ApplicationProvider.getApplicationContext<AgrixApplication>()
    private val db get() = app.database
    /**
     * One farmer phone shared by the helpers and the assertions; farmers are looked up by it.
     */
    private val phone = "9876500044"

    /** Rows of the sync queue of one type as (entity_table, status), whatever their status. */
    private fun queued(type: String) = db.openHelper.readableDatabase
        .query("SELECT entity_table, status FROM sync_queue WHERE transactionType = ?", arrayOf(type))
        .use { c -> List(c.count) { c.moveToNext(); c.getString(0) to c.getString(1) } }

    /**
     * The seeded p-1 has a single batch, and single() fails the test if that ever changes. Selling
     * 2 bags leaves 140, so it starts at 142.
     */
    private fun p1Stock() = KendraDataStore.products.single { it.id == "p-1" }.batches.single().currentStock

    /** Starter catalogue in Room and memory, then a 2-bag udhar bill (₹2900, nothing paid) fully persisted. */
    private suspend fun udharSale(): BillSaleResult {
        KendraDataStore.seedStarterKendraProducts(db, "default_tenant")
        KendraDataStore.reloadFromDatabase(db, null)
        val r = KendraDataStore.processBillSale(null, "Ganpat Shinde", phone, "Loni", "Soybean", 3.0,
            listOf(npkBags(2.0)), 0.0, 2900.0, "UDHAR_CREDIT", paidAmount = 0.0)
        awaitTrue("bill persisted") { queued("INVOICE").isNotEmpty() }
        return r
    }

    /**
     * The finally clears the flag even when an assertion throws, so a failing test cannot leave
     * the backend down for the rest of the run.
     */
    private fun <T> serverDown(block: suspend () -> T): T = runBlocking {
        StandInServer.backend.down = true
        try { block() } finally { StandInServer.backend.down = false }
    }

    @Test
    fun billSaleMovesStockUdharLoyaltyKhataIntoRoomAndQueue() = serverDown {
        val r = udharSale()
        // 2 bags cost ₹2900 (₹1450 each) and nothing is paid, so the whole amount becomes the
        // bill's balance, the farmer's outstanding udhar and one DEBIT khata entry.
        assertEquals(2900.0, r.balanceAmount, 0.0)
        assertEquals(140.0, p1Stock(), 0.0)
        val f = KendraDataStore.farmers.single { it.phone == phone }
        assertEquals(2900.0, f.outstandingBalance, 0.0)
        // ₹2900 earns 29 loyalty points here, just as ₹500 earns 5 in the billing screen test.
        assertEquals(29, f.loyaltyPoints)
        assertTrue(KendraDataStore.khataTransactions.any { it.farmerId == f.id && it.type == "DEBIT" && it.amount == 2900.0 })

        val inv = db.invoiceDao().getInvoicesList().single { it.invoiceNumber == r.invoiceNumber }
        assertEquals(2900.0, inv.balanceAmount, 0.0)
        assertEquals(2.0, db.invoiceDao().getItemsForInvoice(inv.localId).single().quantity, 0.0)
        assertEquals(140.0, db.productDao().getBatchesForProduct("p-1").single().quantityAvailable, 0.0)
        assertEquals(140.0, db.productDao().getProductById("p-1")!!.totalStock, 0.0)
        val cust = db.customerDao().getCustomerByPhone(phone)!!
        assertEquals(f.id to 2900.0, cust.id to cust.outstandingBalance)
        assertTrue(db.khataDao().getKhataList().any { it.customerId == f.id && it.amount == 2900.0 })
        // Only the invoice is queued under INVOICE, against the invoices table, and the
        // pending-bills counter sees that one row.
        assertEquals("invoices", queued("INVOICE").single().first)
        assertEquals(1, app.syncManager.pendingBillsCount.first())

        // The next bill takes the next number of the year.
        val next = KendraDataStore.processBillSale(null, "Ganpat Shinde", phone, "Loni", "Soybean", 3.0,
            listOf(npkBags(1.0)), 0.0, 1450.0, "CASH", paidAmount = 1450.0)
        // Invoice numbers end in a dash and a counter, and the next bill's counter is exactly one
        // more.
        assertEquals(r.invoiceNumber.substringAfterLast('-').toInt() + 1, next.invoiceNumber.substringAfterLast('-').toInt())

        // Another farmer of the same name, with his own phone, keeps his own udhar.
        KendraDataStore.processBillSale(null, "Ganpat Shinde", "9876500055", "Loni", "Soybean", 3.0,
            listOf(npkBags(1.0)), 0.0, 1450.0, "UDHAR_CREDIT", paidAmount = 0.0)
        // Farmers are kept apart by phone, not by name: the second Ganpat's ₹1450 credit bill
        // leaves the first at ₹2900.
        assertEquals(2900.0, KendraDataStore.farmers.single { it.phone == phone }.outstandingBalance, 0.0)
        assertEquals(1450.0, KendraDataStore.farmers.single { it.phone == "9876500055" }.outstandingBalance, 0.0)
    }

    @Test
    fun khataPaymentLowersBalanceInMemoryAndRoomAndQueuesIt() = serverDown {
        udharSale()
        // recordKhataPayment returns the new balance: ₹2900 − ₹500 = ₹2400.
        assertEquals(2400.0, KendraDataStore.recordKhataPayment(phone, 500.0, "UPI"), 0.0)
        val f = KendraDataStore.farmers.single { it.phone == phone }
        assertEquals(2400.0, f.outstandingBalance, 0.0)
        assertTrue(KendraDataStore.khataTransactions.any { it.farmerId == f.id && it.type == "CREDIT" && it.amount == 500.0 })

        awaitTrue("payment queued") { queued("KHATA").isNotEmpty() }
        assertEquals(2400.0, db.customerDao().getCustomerByPhone(phone)!!.outstandingBalance, 0.0)
        // Room stores the payment as PAYMENT_RECEIVED along with the balance after it, while the
        // memory list calls the same payment CREDIT.
        val row = db.khataDao().getKhataList().single { it.type == "PAYMENT_RECEIVED" }
        assertEquals(f.id to 2400.0, row.customerId to row.balanceAfter)
        assertEquals("khata", queued("KHATA").single().first)
        assertEquals(1, app.syncManager.pendingKhataCount.first())
        // Two pending rows in all: the bill's INVOICE row and this KHATA row.
        assertEquals(2, app.syncManager.pendingSyncCount.first())

        // A reload counts the stored payment against the bill's balance.
        KendraDataStore.clearForTenantSwitch()
        // Clearing memory and reloading from Room must rebuild the ₹2400 from the stored bill and
        // payment.
        KendraDataStore.reloadFromDatabase(db, null)
        assertEquals(2400.0, KendraDataStore.farmers.single { it.phone == phone }.outstandingBalance, 0.0)
    }

    @Test
    fun billReturnIssuesCreditNoteRestocksCutsUdharAndStoresStatus() = serverDown {
        val r = udharSale()
        val cn = KendraDataStore.processBillReturn(r.invoiceNumber, listOf(ReturnItemRequest("p-1", "MHD-26-B1", 1.0)))
        // One ₹1450 bag comes back. With the price GST-inclusive at 5%, 1450 / 1.05 = 1380.95 is
        // the taxable part, and the 69.05 of tax splits into 34.52 CGST and 34.52 SGST after
        // rounding.
        assertEquals(1450.0, cn.refundTotalAmount, 0.0)
        assertEquals(1380.95, cn.taxableAmountReversed, 0.01)
        assertEquals(34.52 to 34.52, Math.round(cn.cgstReversed * 100) / 100.0 to Math.round(cn.sgstReversed * 100) / 100.0)
        // Stock goes from 140 to 141 and the udhar falls from ₹2900 to ₹1450; with one of two bags
        // returned, the bill is PARTIALLY_REFUNDED.
        assertEquals(141.0, p1Stock(), 0.0)
        assertEquals(1450.0, KendraDataStore.farmers.single { it.phone == phone }.outstandingBalance, 0.0)
        assertEquals("PARTIALLY_REFUNDED", KendraDataStore.bills.single().returnStatus)
        KendraDataStore.reconcileBillsAndFarmers() // as the next sale runs it: the cut counts once
        assertEquals(1450.0, KendraDataStore.farmers.single { it.phone == phone }.outstandingBalance, 0.0)

        // The Room write of the return is awaited before its rows are read. The refunded ₹1450 and
        // the remaining ₹1450 balance together make up the ₹2900 bill.
        awaitTrue("return stored") { db.invoiceDao().getInvoicesList().single().returnStatus == "PARTIALLY_REFUNDED" }
        val inv = db.invoiceDao().getInvoicesList().single()
        assertEquals(1450.0 to 1450.0, inv.refundedAmount to inv.balanceAmount)
        assertEquals(1.0, db.invoiceDao().getItemsForInvoice(inv.localId).single().returnedQuantity, 0.0)
        assertEquals(141.0, db.productDao().getBatchesForProduct("p-1").single().quantityAvailable, 0.0)
        assertEquals(1450.0, db.customerDao().getCustomerByPhone(phone)!!.outstandingBalance, 0.0)
        assertEquals(1450.0, db.creditNoteDao().getCreditNotesList().single().refundTotalAmount, 0.0)
        assertEquals("credit_notes", queued("CREDIT_NOTE").single().first)
    }

    @Test
    fun reloadAfterRestartBringsBackBillsFarmersStockAndReturnState() = serverDown {
        val r = udharSale()
        KendraDataStore.processBillReturn(r.invoiceNumber, listOf(ReturnItemRequest("p-1", "MHD-26-B1", 1.0)))
        // Waits for the stored return so that the reload below reads it.
        awaitTrue("return stored") { db.invoiceDao().getInvoicesList().single().refundedAmount > 0 }

        KendraDataStore.clearForTenantSwitch()
        KendraDataStore.reloadFromDatabase(db, null)
        val bill = KendraDataStore.bills.single()
        assertEquals(r.invoiceNumber to "PARTIALLY_REFUNDED", bill.invoiceNumber to bill.returnStatus)
        assertEquals(1.0, bill.items.single().returnedQuantity, 0.0)
        assertEquals(1450.0, KendraDataStore.farmers.single { it.phone == phone }.outstandingBalance, 0.0)
        // The reload rebuilds all 5 seeded products, and p-1's sales count is 2 sold minus 1
        // returned.
        assertEquals(5, KendraDataStore.products.size)
        assertEquals(141.0, p1Stock(), 0.0)
        assertEquals(1.0, KendraDataStore.products.single { it.id == "p-1" }.totalSalesQuantity, 0.0)

        // Only the one bag left on the bill can still be returned, and the refunded total adds up once.
        val cn = KendraDataStore.processBillReturn(r.invoiceNumber, listOf(ReturnItemRequest("p-1", "MHD-26-B1", 5.0)))
        assertEquals(1450.0, cn.refundTotalAmount, 0.0)
        // The status turns FULLY_REFUNDED once both bags are back, with 1450 + 1450 = 2900
        // refunded.
        awaitTrue("second return stored") { db.invoiceDao().getInvoicesList().single().returnStatus == "FULLY_REFUNDED" }
        assertEquals(2900.0, db.invoiceDao().getInvoicesList().single().refundedAmount, 0.0)
    }

    @Test
    fun deleteProductRemovesItFromMemoryAndRoom() = runBlocking {
        // This test runs with the server up. deleteProduct reports true when it removes the
        // product.
        KendraDataStore.seedStarterKendraProducts(db, "default_tenant")
        KendraDataStore.reloadFromDatabase(db, null)
        assertTrue(KendraDataStore.deleteProduct("p-3"))
        assertFalse(KendraDataStore.products.any { it.id == "p-3" })
        // The Room deletion is polled for. The product's batches go with it, and the 5 seeded
        // products drop to 4.
        awaitTrue("product gone from Room") { db.productDao().getProductById("p-3") == null }
        assertTrue(db.productDao().getBatchesForProduct("p-3").isEmpty())
        assertEquals(4, db.productDao().getProductsList().size)
    }
}
