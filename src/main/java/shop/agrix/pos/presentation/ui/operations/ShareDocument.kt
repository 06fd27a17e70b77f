/*
 * Callable that shares a document's title, number, authority and expiry date as plain text through
 * the system share chooser.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import android.content.Intent

import shop.agrix.pos.data.local.entity.DocumentEntity

internal class ShareDocument(
    private val context: Context,
    private val doc: DocumentEntity
) : () -> Unit {
    override fun invoke() {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            // The message has four lines, one per field, joined by newlines. expiryDate is
            // inserted exactly as stored.
            putExtra(Intent.EXTRA_TEXT, "AgriX Kendra Document: ${doc.title}\nReg No: ${doc.documentNumber}\nAuthority: ${doc.authority}\nValid Until: ${doc.expiryDate}")
            type = "text/plain"
        }
        context.startActivity(Intent.createChooser(shareIntent, "Share Document Details"))
    }
}
