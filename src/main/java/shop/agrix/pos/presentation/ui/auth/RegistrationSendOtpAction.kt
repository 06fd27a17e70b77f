package shop.agrix.pos.presentation.ui.auth

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.HttpException

import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.RequestOtpRequest

/**
 * Checks whether the email is registered and requests an OTP only for accounts not found.
 */
class RegistrationSendOtpAction(
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val emailState: MutableState<String>,
    private val checkingState: MutableState<Boolean>,
    private val mobileState: MutableState<String>,
    private val alreadyRegisteredMessageState: MutableState<String>,
    private val showAlreadyRegisteredDialogState: MutableState<Boolean>,
    private val otpRequestedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // A loose check: any text with both '@' and '.' passes, for example "a@b."
        if (getEmail(emailState).contains("@") && getEmail(emailState).contains(".")) {
            // Step 1: Check if email already registered
            setCheckingOrSending(checkingState, true)
            coroutineScope.launch {
                try {
                    val response = ApiClient.service.checkAccount(
                        email = getEmail(emailState).trim(),
                        // Mobile numbers shorter than 10 characters are not sent
                        phone = getMobile(mobileState).trim().takeIf { it.length >= 10 },
                    )
                    val data = response.resolvedData
                    if (data != null && data.isAccountExisting()) {
                        setAlreadyRegisteredMessage(alreadyRegisteredMessageState, data.getResolvedMessage())
                        setShowAlreadyRegisteredDialog(showAlreadyRegisteredDialogState, true)
                        setCheckingOrSending(checkingState, false)
                    } else {
                        // Step 2: Send OTP only if account is NOT registered
                        ApiClient.service.requestOtp(RequestOtpRequest(getEmail(emailState).trim()))
                        // Marks the OTP as sent so the button label changes to Resend.
                        setOtpRequested(otpRequestedState, true)
                        Toast.makeText(context, "Verification OTP sent to ${getEmail(emailState)}. Check inbox/spam.", Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    val errorMsg = when (e) {
                        is HttpException -> {
                            try {
                                // A missing or non-JSON body makes JSONObject throw, so the catch
                                // returns the status-code text.
                                val errorBody = e.response()?.errorBody()?.string() ?: ""
                                val errorJson = JSONObject(errorBody)
                                val errorObj = errorJson.optJSONObject("error")
                                val code = errorObj?.optString("code").orEmpty()
                                // optString gives "" rather than null for a missing key, so an
                                // empty message also falls back to "Error N".
                                val message = errorObj?.optString("message")?.takeIf { it.isNotEmpty() }
                                    ?: "Error ${e.code()}"
                                
                                // A matching code or message opens the dialog, and the dialog
                                // suppresses the failure toast below.
                                if (code.contains("ALREADY", ignoreCase = true) || message.contains("already", ignoreCase = true)) {
                                    // Case: Email already registered
                                    setAlreadyRegisteredMessage(alreadyRegisteredMessageState, message)
                                    setShowAlreadyRegisteredDialog(showAlreadyRegisteredDialogState, true)
                                }
                                message
                            } catch (parseEx: Exception) {
                                "Server Error (${e.code()})"
                            }
                        }
                        else -> e.message ?: "Network error"
                    }

                    // Cooldown or wait errors still count as a sent OTP, so Resend is offered.
                    if (errorMsg.contains("cooldown", ignoreCase = true) || errorMsg.contains("wait", ignoreCase = true)) {
                        setOtpRequested(otpRequestedState, true)
                        android.widget.Toast.makeText(context, errorMsg, android.widget.Toast.LENGTH_LONG).show()
                    } else if (getShowAlreadyRegisteredDialog(showAlreadyRegisteredDialogState).not()) {
                        android.widget.Toast.makeText(context, "Failed to send OTP: $errorMsg", android.widget.Toast.LENGTH_LONG).show()
                    }
                } finally {
                    // Runs on every path, so the button never stays stuck on Checking.
                    setCheckingOrSending(checkingState, false)
                }
            }
        } else {
            android.widget.Toast.makeText(context, "Enter a valid email address", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
