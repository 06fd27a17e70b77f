/*
 * Asks the server to send the code again for a fixed email in a coroutine on the given scope, and
 * reports the outcome with a short toast.
 */
package shop.agrix.pos.presentation.ui

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.RequestOtpRequest

// Handle OTP resend
class ResendOtpHandler(
    private val coroutineScope: CoroutineScope,
    private val activity: MainActivity,
    private val email: String
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            try {
                ApiClient.service.requestOtp(RequestOtpRequest(email))
                android.widget.Toast.makeText(activity, "OTP resent to $email", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // Any thrown error, whatever its cause, shows the same failure message.
                android.widget.Toast.makeText(activity, "Failed to resend OTP", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
