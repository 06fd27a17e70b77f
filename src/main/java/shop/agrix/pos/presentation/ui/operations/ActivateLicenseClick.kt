/*
 * Handles a license-activation tap by launching a coroutine that sends the normalized voucher code
 * to the remote activation service off the main thread. On success it saves the returned
 * subscription through the security manager, clears the input, refreshes the Compose state holders
 * and calls onPlanRenewed. The class is itself a no-argument function, so an instance can be
 * passed straight in as a click handler. isActivating stays true for the whole run, which lets
 * other composables show progress, and all outcomes reach the user only as Toasts.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.ActivateCodeRequest
import shop.agrix.pos.data.remote.ApiClient

/**
 * Holds every piece of screen state it updates, so one instance must be built with the same state
 * objects the screen renders.
 */
class ActivateLicenseClick(
    private val scope: CoroutineScope,
    private val securityManager: SecurityManager,
    private val context: android.content.Context,
    private val onPlanRenewed: () -> Unit,
    private val isActivating: MutableState<Boolean>,
    private val voucherCode: MutableState<String>,
    private val planCode: MutableState<String>,
    private val planName: MutableState<String>,
    private val daysRemaining: MutableIntState,
    private val isExpired: MutableState<Boolean>,
    private val realExpiryDate: MutableState<String>,
    private val realStartDate: MutableState<String>,
    private val maxDevices: MutableIntState,
    private val isClockTampered: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            isActivating.value = true
            try {
                // Surrounding spaces and letter case in the typed code are ignored, so " ab12 " is
                // sent as "AB12".
                val cleanCode = voucherCode.value.trim().uppercase()
                
                try {
                    // A failed request yields null and is reported as an activation failure
                    val response = withContext(Dispatchers.IO) {
                        // Exceptions from the request are swallowed here, so the outer catch only
                        // sees failures from parsing, saving, the Toasts or refreshState.
                        try {
                            ApiClient.service.activateSubscription(ActivateCodeRequest(cleanCode))
                        } catch (e: Exception) {
                            null
                        }
                    }
                    if (response != null && response.success) {
                        val realData = response.data?.subscription
                        // A successful response without subscription data saves nothing but still
                        // shows success, clears the code and calls onPlanRenewed.
                        if (realData != null) {
                            // Expiry from the ISO end date, falling back to daysRemaining
                            val parsedTime = try {
                                // An end date that does not match this pattern throws and falls
                                // through to the daysRemaining estimate.
                                val sdf = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US)
                                sdf.parse(realData.endDate)?.time ?: System.currentTimeMillis() + (realData.daysRemaining * 24L * 60L * 60L * 1000L)
                            } catch (e: Exception) {
                                // The Long literals keep the product in Long, so 30 days adds 30 ×
                                // 86,400,000 = 2,592,000,000 ms without Int overflow.
                                System.currentTimeMillis() + (realData.daysRemaining * 24L * 60L * 60L * 1000L)
                            }
                            securityManager.saveServerSubscription(
                                planName = realData.planName,
                                expiresAtMs = parsedTime
                            )
                            // The plan name is stored as both planId and planName, and null
                            // entitlements are saved as an empty list.
                            securityManager.saveServerSubscriptionStatus(
                                isActive = true,
                                state = realData.state,
                                planId = realData.planName,
                                planName = realData.planName,
                                endDateStr = realData.endDate,
                                daysRemaining = realData.daysRemaining,
                                entitlements = realData.entitlements ?: emptyList(),
                                startDateStr = realData.startDate,
                                maxDevices = realData.maxDevices
                            )
                        }
                        val realMsg = response.data?.message ?: "License Activated Successfully!"
                        android.widget.Toast.makeText(context, "🎉 $realMsg", android.widget.Toast.LENGTH_LONG).show()
                        // The code is cleared only on success, so a rejected code stays in the
                        // field for correction.
                        voucherCode.value = ""
                        // Called only after both saves above have run.
                        refreshState(securityManager, planCode, planName, daysRemaining, isExpired, realExpiryDate, realStartDate, maxDevices, isClockTampered)
                        onPlanRenewed()
                    } else {
                        // Reached both when the request failed (null response) and when the server
                        // answered without success; the server's error message is preferred over
                        // the generic text.
                        android.widget.Toast.makeText(context, "❌ Activation Failed: ${response?.error?.message ?: "Invalid, expired, or already used activation code."}", android.widget.Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    android.widget.Toast.makeText(context, "Activation network error: ${e.message}", android.widget.Toast.LENGTH_LONG).show()
                }
            } finally {
                // Reset in finally so the button cannot stay in its busy state after an exception
                // or cancellation.
                isActivating.value = false
            }
        }
    }
}
