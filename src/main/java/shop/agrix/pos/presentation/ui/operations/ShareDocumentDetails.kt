/*
 * Callable that sends a target document's details as plain text. It builds the same four-line
 * message as ShareDocument and opens the system chooser.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import android.content.Intent

import shop.agrix.pos.data.local.entity.DocumentEntity

internal class ShareDocumentDetails(
    private val context: Context,
    private val target: DocumentEntity
) : () -> Unit {
    override fun invoke() {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_TEXT, "AgriX Kendra Document: ${target.title}\nReg No: ${target.documentNumber}\nAuthority: ${target.authority}\nValid Until: ${target.expiryDate}")
            type = "text/plain"
        }
        // Wrapping the intent in createChooser shows the app picker every time instead of going to
        // a default share target.
        context.startActivity(Intent.createChooser(shareIntent, "Share Document Details"))
    }
}
