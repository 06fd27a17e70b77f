/*
 * Verifies a one-time code for a fixed email. Each call launches a coroutine that posts the email
 * and code. On success it loads the returned token and tenant into the shared client and the saved
 * session, then switches the route to the plan screen and empties the back stack. Every failure
 * only shows a toast.
 */
package shop.agrix.pos.presentation.ui

import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.VerifyOtpRequest
import shop.agrix.pos.presentation.navigation.Screen

// Handle OTP submission — after verify, saves the session and opens the plan selection screen.
class OtpSubmitHandler(
    private val coroutineScope: CoroutineScope,
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>,
    private val email: String
) : (String) -> Unit {
    override fun invoke(otp: String) {
        coroutineScope.launch {
            try {
                val response = ApiClient.service.verifyOtp(VerifyOtpRequest(email, otp))
                val data = response.data
                // Both the success flag and a non-null payload are needed; a true flag without
                // data shows the error message instead.
                if (response.success && data != null) {
                    // Without tenant data a fixed id is used, so the client and the session still
                    // get the same tenant id.
                    val tenantId = data.tenant?.id ?: "ten-001"

                    ApiClient.updateCredentials(data.accessToken, tenantId)

                    securityManager.saveSession(
                        token = data.accessToken,
                        refreshToken = data.refreshToken,
                        tenantId = tenantId,
                        shopId = data.tenant?.shopId ?: "AGX-0042",
                        shopName = data.tenant?.businessName ?: "Krushi Seva Kendra",
                        userId = data.user.id,
                        userName = data.user.name,
                        userRole = data.user.role
                    )

                    android.widget.Toast.makeText(
                        activity,
                        "OTP Verified! Select your subscription plan.",
                        Toast.LENGTH_SHORT
                    ).show()
                    // The stored route history is emptied after switching, so no earlier route
                    // stays in the back stack.
                    currentRoute.value = Screen.MyPlan.route
                    backStack.clear()

                } else {
                    val errMsg = response.error?.message ?: "Invalid OTP"
                    android.widget.Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                val errorMsg = when (e) {
                    is retrofit2.HttpException -> {
                        try {
                            // A missing error body yields an empty string, which JSONObject
                            // rejects, so the inner catch shows the generic message.
                            val errorJson = JSONObject(e.response()?.errorBody()?.string() ?: "")
                            // An absent or empty message falls back to the status code; for
                            // example, a 401 with no message gives "Error 401".
                            errorJson.optJSONObject("error")?.optString("message")?.takeIf { it.isNotEmpty() } ?: "Error ${e.code()}"
                        } catch (ex: Exception) {
                            "Invalid OTP or connection error"
                        }
                    }
                    else -> e.message ?: "Connection error"
                }
                android.widget.Toast.makeText(activity, "Verification failed: $errorMsg", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
