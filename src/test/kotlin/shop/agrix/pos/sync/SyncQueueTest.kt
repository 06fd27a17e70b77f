package shop.agrix.pos.sync

import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.ReturnItemRequest
import shop.agrix.pos.data.local.entity.DocumentEntity
import shop.agrix.pos.stubs.StandInServer

@RunWith(RobolectricTestRunner::class)
class SyncQueueTest {
    private val app get() = AgrixApplication.instance
    private val backend = StandInServer.backend

    @Test
    fun billKhataReturnAndDocumentWaitWhileServerIsDownThenDrainToIt() = runBlocking {
        val db = app.database
        val queue = db.syncQueueDao()
        // The finally block brings the server back up even if an assertion fails, since the
        // backend object is the one StandInServer hands to every test.
        backend.down = true
        val bill = try {
            // A 2900 bill on credit with 900 paid leaves a balance of 2000.
            val bill = KendraDataStore.processBillSale(null, "Ramesh Patil", "9876500011", "Loni", "Soybean", 3.0,
                listOf(npkBags(2.0)), 0.0, 2900.0, "UDHAR_CREDIT", paidAmount = 900.0, balanceAmount = 2000.0)
            awaitTrue("bill in Room") { db.invoiceDao().getInvoicesList().any { it.invoiceNumber == bill.invoiceNumber } }
            KendraDataStore.recordKhataPayment("9876500011", 500.0, "UPI")
            KendraDataStore.processBillReturn(bill.invoiceNumber, listOf(ReturnItemRequest("p-1", "MHD-26-B1", 1.0)))
            app.syncManager.enqueueDocument(DocumentEntity("doc-fl-1", "Fertilizer Licence", "LICENSE", "FL/2026/77", "Agriculture Dept", "31 Mar 2027"))
            val all = setOf("INVOICE", "KHATA", "CREDIT_NOTE", "DOCUMENT")
            awaitTrue("four queued tasks") { queue.getPendingTasks().map { it.transactionType }.toSet() == all }

            // One pass while the server is down syncs nothing; all four tasks stay pending, each
            // marked failed with a retry count of 1.
            val pass = app.syncManager.processSyncQueue()
            assertEquals(0, pass.synced)
            val waiting = queue.getPendingTasks()
            assertEquals(all, waiting.map { it.transactionType }.toSet())
            assertTrue(waiting.toString(), waiting.all { it.status == "failed" && it.retryCount == 1 })
            bill
        } finally {
            backend.down = false
        }

        // Each poll runs another sync pass, because failed tasks stay in the queue until a pass
        // sends them.
        awaitTrue("queue drained") { app.syncManager.processSyncQueue(); queue.getPendingTasks().isEmpty() }
        val shop = backend.read { shops.values.single { bill.invoiceNumber in it.bills } }
        // The server keeps the bill's balance as billed, 2000; the 500 payment is stored
        // separately as a khata entry and the return as its own record.
        assertEquals(2000.0, shop.bills.getValue(bill.invoiceNumber).balanceAmount, 0.01)
        assertTrue(shop.returns.values.any { it.originalInvoiceNumber == bill.invoiceNumber })
        assertTrue("doc-fl-1" in shop.documents)
        val payment = shop.khata.values.single { it.amount == 500.0 }
        // The local khata row matching the server's payment id is flagged synced, and the invoice,
        // credit note and document no longer show as unsynced.
        assertTrue(db.khataDao().getKhataList().single { it.id == payment.id }.isSynced)
        assertTrue(db.invoiceDao().getUnsyncedInvoices().none { it.invoiceNumber == bill.invoiceNumber })
        assertTrue(db.creditNoteDao().getUnsyncedCreditNotes().isEmpty())
        assertTrue(db.documentDao().getUnsyncedDocuments().none { it.id == "doc-fl-1" })
    }

    @Test
    fun periodicSyncWorkerAndDailyBackupWorkerRunAgainstServer() = runBlocking {
        val queue = app.database.syncQueueDao()
        val bill = KendraDataStore.processBillSale(null, "Sunita More", "9876500022", "Rahata", "Cotton", 2.0,
            listOf(npkBags(1.0)), 0.0, 1450.0, "CASH")
        awaitTrue("bill queued") { queue.getPendingTasks().any { it.payloadJson.contains(bill.invoiceNumber) } }

        val wm = WorkManager.getInstance(app)
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        // The periodic sync work is looked up by its unique name; meeting its constraints and
        // period delay makes the test driver run it.
        val sync = wm.getWorkInfosForUniqueWork("AgrixOfflineSync").get().single().id
        driver.setAllConstraintsMet(sync)
        driver.setPeriodDelayMet(sync)
        awaitTrue("sync worker drained the queue") {
            backend.read { shops.values.any { bill.invoiceNumber in it.bills } } && queue.getPendingTasks().isEmpty()
        }

        // The backup work also needs its initial delay met before the driver runs it.
        val backup = wm.getWorkInfosForUniqueWork("AgrixCloudBackup").get().single().id
        driver.setAllConstraintsMet(backup)
        driver.setInitialDelayMet(backup)
        driver.setPeriodDelayMet(backup)
        // The uploaded backup must contain the new invoice, and the service must have recorded a
        // backup time.
        awaitTrue("backup worker uploaded") {
            backend.read { backups.any { it.shopId == app.securityManager.shopId && it.json.contains(bill.invoiceNumber) } } &&
                app.r2BackupService.lastBackupTime != null
        }
    }
}
