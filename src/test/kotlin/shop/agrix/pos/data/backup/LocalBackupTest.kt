/*
 * Walks one backup archive from creation, through validation, to a refused restore and then a
 * forced one. login stores a session for the given shop ID, which decides the archive's folder and
 * the shop the restore compares against. Switching the session to AGX-222 is what makes the later
 * restore cross-account. A second invoice is added after the backup, so the forced restore can be
 * seen replacing the data and leaving only INV-a.
 */
package shop.agrix.pos.data.backup

import android.os.Looper
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import java.security.MessageDigest
import java.time.Duration
import java.util.zip.ZipFile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.local.AgrixDatabase
import shop.agrix.pos.data.local.entity.InvoiceEntity

@RunWith(RobolectricTestRunner::class)
class LocalBackupTest {
    private val app = ApplicationProvider.getApplicationContext<AgrixApplication>()

    private fun login(shopId: String) =
        app.securityManager.saveSession("tok", null, "ten-1", shopId, "Shree Krushi", "u1", "Ram", "OWNER")

    private fun bill(id: String, total: Double) = InvoiceEntity(
        localId = id, tenantId = "ten-1", invoiceNumber = "INV-$id", customerName = "Ganesh",
        customerPhone = "9876500033", grandTotal = total, paidAmount = total, balanceAmount = 0.0, paymentMode = "CASH"
    )

    @Test
    fun archiveIsValidatedForItsShopRefusedForAnotherAndRestoredWhenForced() = runBlocking {
        login("AGX-111")
        val dao = app.database.invoiceDao()
        dao.insertInvoice(bill("a", 500.0))
        val bm = app.backupManager

        val made = bm.createBackupArchive()
        val file = made.file!!
        assertTrue(made.errorMessage, made.success)
        assertTrue(file.path.contains("backups/AGX-111/AgriX_Backup_AGX-111_"))
        assertEquals(1, made.manifest!!.totalInvoices)
        assertEquals(500.0, made.manifest!!.totalTurnover, 0.0)
        // The manifest's checksum is the lowercase hex SHA-256 of the whole archive file.
        val sha = MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
        assertEquals(sha, made.manifest!!.checksumSha256)
        ZipFile(file).use { zip ->
            assertTrue(zip.getEntry("database.sqlite") != null)
            assertTrue(zip.getInputStream(zip.getEntry("invoices_export.csv")).reader().readText().contains("\"INV-a\""))
        }

        // With no shop argument the archive matches while AGX-111 is logged in. Naming AGX-222
        // leaves it valid but unmatched.
        assertTrue(bm.validateArchiveForRestore(file).isShopMatched)
        val foreign = bm.validateArchiveForRestore(file, "AGX-222")
        assertTrue(foreign.isValid)
        assertFalse(foreign.isShopMatched)

        dao.insertInvoice(bill("b", 900.0))
        login("AGX-222")
        val refused = bm.restoreFromArchive(file)
        assertFalse(refused.success)
        assertTrue(refused.errorMessage.contains("AGX-111"))
        // The refused restore names the archive's shop and leaves both invoices in place.
        assertEquals(2, dao.getInvoicesList().size)

        val forced = bm.restoreFromArchive(file, forceCrossAccount = true)
        assertTrue(forced.errorMessage, forced.success)
        assertEquals(1, forced.restoredInvoices)
        // Idling the main looper for 600 ms lets the restore's delayed process kill run, and the
        // killed pid is the test's own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        // A relaunched process opens the database file anew.
        AgrixDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // Only INV-a from the archive is left; INV-b, added after the backup, is gone.
        assertEquals(listOf("INV-a"), AgrixDatabase.getInstance(app).invoiceDao().getInvoicesList().map { it.invoiceNumber })
    }
}
