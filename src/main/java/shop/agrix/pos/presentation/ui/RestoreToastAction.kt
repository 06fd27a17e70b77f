/*
 * Serves as a suspend action that reports a finished cloud restore by showing a long toast built
 * from the restore result captured at construction.
 */
package shop.agrix.pos.presentation.ui

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.data.backup.R2RestoreResult

/**
 * Shows how many bills a cloud restore brought back.
 */
internal class RestoreToastAction(
    private val activity: MainActivity,
    private val restoreResult: R2RestoreResult,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used, and the count is read at call time. For example,
     * restoredInvoices of 12 shows "Cloud restore: 12 bills restored!".
     */
    override suspend fun invoke(p1: CoroutineScope) {
        Toast.makeText(
            activity,
            "Cloud restore: ${restoreResult.restoredInvoices} bills restored!",
            Toast.LENGTH_LONG,
        ).show()
    }
}
