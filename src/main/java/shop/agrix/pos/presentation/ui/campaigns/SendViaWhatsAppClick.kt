/*
 * Wraps the shared sendViaWhatsApp helper as a no-argument click handler, passing the state
 * holders themselves rather than their current values.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

internal class SendViaWhatsAppClick(
    private val context: Context,
    private val selectedImageUriState: MutableState<Uri?>,
    private val messageTextState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        sendViaWhatsApp(context, selectedImageUriState, messageTextState)
    }
}
