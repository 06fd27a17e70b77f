/*
 * Restores the newest cloud backup only into an empty invoice table, reloads the tenant's
 * in-memory store from the database, and toasts on the main thread; any exception silently ends
 * the attempt.
 */
package shop.agrix.pos.presentation.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.KendraDataStore

/**
 * Auto‑restore latest cloud backup if the local database has no invoices.
 */
internal suspend fun cloudRestore(
    app: AgrixApplication,
    tId: String,
    activity: MainActivity
) {
    try {
        val invoiceDao = app.database.invoiceDao()
        val invoiceCount = invoiceDao.getInvoicesList().size
        if (invoiceCount != 0) return

        val result = app.r2BackupService.restoreLatestCloudBackup()
        // A successful restore that brought back zero invoices and zero products leaves the store
        // and the screen untouched.
        if (result.success && (result.restoredInvoices > 0 || result.restoredProducts > 0)) {
            KendraDataStore.reloadFromDatabase(app.database, tId)
            withContext(Dispatchers.Main) {
                showRestoreToast(activity, result)
            }
        }
    } catch (e: Exception) {
        // Restore failures are ignored
    }
}
