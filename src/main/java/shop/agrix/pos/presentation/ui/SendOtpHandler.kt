/*
 * Requests a one-time code for an email address and reports the outcome in a toast. Each call
 * launches a coroutine in the captured scope, cleans the address, calls the remote OTP service and
 * shows success, a server-supplied error, or a message recovered from the thrown exception.
 * Failures are caught inside the coroutine, so none reach the scope.
 */
package shop.agrix.pos.presentation.ui

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.HttpException
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.RequestOtpRequest
import org.json.JSONObject

/**
 * Extracted lambda/callback for OTP workflows.
 */
internal class SendOtpHandler(
    private val coroutineScope: CoroutineScope,
    private val activity: MainActivity,
) : (String) -> Unit {
    override fun invoke(email: String) {
        coroutineScope.launch {
            try {
                // Surrounding spaces and uppercase are removed, and the cleaned form is both sent
                // and shown in the success toast.
                val cleanEmail = email.trim().lowercase()
                val response = ApiClient.service.requestOtp(RequestOtpRequest(cleanEmail))
                if (response.isSuccess) {
                    Toast.makeText(
                        activity,
                        "6-digit OTP dispatched to $cleanEmail. Check inbox & spam folder.",
                        Toast.LENGTH_LONG,
                    ).show()
                } else {
                    // A missing error object or message falls back to the fixed retry text.
                    val errorMsg = response.resolvedError?.resolvedMessage ?: "Failed to send OTP. Please try again."
                    Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                var errorMsg = "Server connection error"
                // An HTTP failure is read for a JSON error message, while every other exception
                // uses its own message.
                if (e is HttpException) {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        // A null body becomes an empty string, which JSONObject rejects by
                        // throwing, so the generic connection text is kept.
                        val jsonObject = JSONObject(errorBody ?: "")
                        val errorObj = jsonObject.optJSONObject("error")
                        // optString gives an empty string, not null, when "message" is missing, so
                        // an empty message also falls back to the status-code text.
                        errorMsg = errorObj?.optString("message")?.takeIf { it.isNotEmpty() } ?: "Error ${e.code()}"
                    } catch (ex: Exception) {
                        // An unreadable error body keeps the generic message.
                    }
                } else {
                    // An exception without a message keeps "Server connection error".
                    errorMsg = e.message ?: errorMsg
                }

                // Cooldown or wait messages are shown unchanged, while others get a prefix:
                // "Please wait 60s" stays as is, and "Error 500" becomes "Failed to send OTP:
                // Error 500".
                if (errorMsg.contains("cooldown", ignoreCase = true) || errorMsg.contains("wait", ignoreCase = true)) {
                    Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(activity, "Failed to send OTP: $errorMsg", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
