/*
 * Handles a licence code entered by the user by sending it to the remote activation service in a
 * coroutine tied to the activity's lifecycle, then reporting the outcome with a toast.
 */
package shop.agrix.pos.presentation.ui

import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.remote.ActivateCodeRequest
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.presentation.navigation.Screen

internal class LicenseActivatedHandler(
    private val activity: MainActivity,
    private val currentRoute: MutableState<String>
) : (String) -> Unit {
    override fun invoke(code: String) {
        // The licence server checks the code; only an accepted code refreshes the stored plan and
        // goes to Dashboard with setCurrentRoute, which is never given the back stack.
        activity.lifecycleScope.launch {
            try {
                // Surrounding whitespace is trimmed before the request, while the toasts show the
                // code as it was entered.
                val response = ApiClient.service.activateSubscription(ActivateCodeRequest(code.trim()))
                if (response.isSuccess) {
                    (activity.application as AgrixApplication).securityManager.fetchSubscriptionStatus()
                    Toast.makeText(activity, "License Code $code verified & activated!", Toast.LENGTH_SHORT).show()
                    setCurrentRoute(currentRoute, Screen.Dashboard.route)
                } else {
                    Toast.makeText(activity, "Activation failed: ${response.resolvedError?.resolvedMessage}", Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                // For an HTTP error the body is parsed as JSON and error.message is shown, so a
                // body like {"error":{"message":"Code expired"}} yields "Activation failed: Code
                // expired"; with no body, unparsable JSON, no error object or a non-HTTP
                // exception, the exception's own message is used instead.
                val msg = (e as? HttpException)?.response()?.errorBody()?.string()
                    ?.let { runCatching { JSONObject(it).optJSONObject("error")?.optString("message") }.getOrNull() }
                    ?: e.message
                Toast.makeText(activity, "Activation failed: $msg", Toast.LENGTH_LONG).show()
            }
        }
    }
}
