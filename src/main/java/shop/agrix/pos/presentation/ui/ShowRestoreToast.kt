/*
 * Shows a long toast reporting how many invoices were restored; restored products are not
 * mentioned.
 */
package shop.agrix.pos.presentation.ui

import android.widget.Toast
import shop.agrix.pos.data.backup.R2RestoreResult

internal fun showRestoreToast(activity: MainActivity, result: R2RestoreResult) {
    Toast.makeText(
        activity,
        "Cloud restore: ${result.restoredInvoices} bills restored!",
        Toast.LENGTH_LONG
    ).show()
}
