/*
 * Sends a test WhatsApp message to the current phone number when invoked as a click callback. It
 * launches a coroutine on the given scope, raises the shared sending flag, calls the remote
 * test-send endpoint and reports the outcome through toasts. The flag is lowered afterwards
 * whatever the outcome.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.WhatsAppTestSendRequest

internal class WhatsAppTestSendClick(
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val isSendingTest: MutableState<Boolean>,
    private val currentPhone: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            // The flag is set inside the coroutine, so it becomes true only once the launched
            // block starts running.
            isSendingTest.value = true
            Toast
                .makeText(
                    context,
                    "Sending test WhatsApp message to ${currentPhone.value}...",
                    Toast.LENGTH_SHORT,
                ).show()
            try {
                val api = ApiClient.service
                val req =
                    WhatsAppTestSendRequest(
                        phoneNumber = currentPhone.value,
                        message =
                            "🌱 AgriX Kendra WhatsApp Connected Successfully! " +
                                "System is active for sending AI crop advisories.",
                    )
                val resp = api.testSendWhatsApp(req)
                // Success requires both the outer response and its inner data to report success; a
                // null data value counts as failure.
                if (resp.success && resp.data?.success == true) {
                    Toast
                        .makeText(
                            context,
                            "✅ WhatsApp message delivered successfully to " +
                                "${currentPhone.value}!",
                            Toast.LENGTH_LONG,
                        ).show()
                } else {
                    // The error text falls back from the inner error message, to the outer error's
                    // message, to a fixed hint.
                    val err = resp.data?.errorMessage ?: resp.error?.message ?: "Send failed. Make sure WhatsApp is active."
                    Toast.makeText(context, "Delivery status: $err", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                // Any exception thrown by the call is reported with its message, which may print
                // as null.
                Toast.makeText(context, "Failed to send: ${e.message}", Toast.LENGTH_LONG).show()
            } finally {
                // The finally block resets the flag on success, on a reported failure and on an
                // exception.
                isSendingTest.value = false
            }
        }
    }
}
