/*
 * Verifies an emailed OTP with the server and, on success, turns the response into a local
 * signed-in session before choosing the first screen. The handler is used as a plain (email, otp)
 * callback, and each call starts one coroutine in the given scope. Inside it the steps run
 * strictly in order: credentials, session and profile are saved, the tenant's local data is
 * loaded, a cloud restore may run, and the subscription status is refreshed. Only then does the
 * saved subscription state pick the Dashboard or MyPlan route. Any failure ends in a Toast, and
 * the route stays unchanged.
 */
package shop.agrix.pos.presentation.ui

import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.VerifyOtpRequest
import shop.agrix.pos.presentation.navigation.Screen

/**
 * Handles the full OTP verification flow including:
 * 1. verifyOtp API call
 * 2. Session save + full shop profile persistence
 * 3. Local DB reload
 * 4. Auto-restore from the R2 cloud backup when no invoices exist locally
 * 5. Subscription status fetch from server
 * 6. Navigation to the Dashboard or MyPlan screen
 */
class OtpVerifyHandler(
    private val coroutineScope: CoroutineScope,
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>
) : (String, String) -> Unit {

    override fun invoke(email: String, otp: String) {
        coroutineScope.launch {
            try {
                val cleanEmail = email.trim().lowercase()
                val resp = ApiClient.service.verifyOtp(
                    VerifyOtpRequest(email = cleanEmail, otp = otp.trim().replace(" ", ""))
                )
                val data = resp.resolvedData
                
                if (resp.isSuccess && data != null) {
                    // The id prefers resolvedTenant, then the raw tenant, then the literal
                    // "ten-001". The shop id and business name below follow the same order of
                    // fallbacks.
                    val tId = data.resolvedTenant?.resolvedId ?: data.tenant?.id ?: "ten-001"
                    // This runs before the subscription request further down, which goes through
                    // the same ApiClient.
                    ApiClient.updateCredentials(data.resolvedAccessToken, tId)
                    val u = data.resolvedUser
                    val tenant = data.resolvedTenant ?: data.tenant
                    val shopId = tenant?.resolvedShopId ?: tenant?.shopId ?: "AGX-0042"
                    val businessName = tenant?.resolvedBusinessName ?: tenant?.businessName ?: "Krushi Seva Kendra"
                    securityManager.saveSession(data.resolvedAccessToken, data.resolvedRefreshToken, tId, shopId, businessName, u.resolvedId, u.resolvedName, u.resolvedRole)
                    
                    // The full profile is saved only when the response has some tenant. Its owner
                    // name and email fall back to the user's values.
                    if (tenant != null) {
                        val t = tenant
                        securityManager.saveFullShopProfile(
                            shopName = t.resolvedBusinessName, ownerName = t.ownerName ?: u.resolvedName, phone = t.phone,
                            email = t.email ?: u.resolvedEmail, address = t.address, city = t.villageOrCity, district = t.district,
                            state = t.state, pincode = t.pincode, gstin = t.gstin, fertilizerLicense = t.fertilizerLicense,
                            seedLicense = t.seedLicense, pesticideLicense = t.pesticideLicense
                        )
                    }
                    
                    val agrixApp = activity.application as AgrixApplication
                    // The store is cleared before it is reloaded for tId, so the reload starts
                    // from an empty store.
                    KendraDataStore.clearForTenantSwitch()
                    KendraDataStore.reloadFromDatabase(agrixApp.database, tId)
                    
                    // Auto-restore from cloud when there are no local invoices yet
                    withContext(Dispatchers.IO) {
                        try {
                            // A restore is tried only when the local invoice list is empty,
                            // whatever the product count.
                            val localCount = agrixApp.database.invoiceDao().getInvoicesList().size
                            if (localCount == 0) {
                                val restoreRes = agrixApp.r2BackupService.restoreLatestCloudBackup()
                                // The store is reloaded a second time only if the restore
                                // succeeded and brought back at least one invoice or product. The
                                // Toast is shown from the Main dispatcher because this block runs
                                // on IO.
                                if (restoreRes.success && (restoreRes.restoredInvoices > 0 || restoreRes.restoredProducts > 0)) {
                                    KendraDataStore.reloadFromDatabase(agrixApp.database, tId)
                                    withContext(Dispatchers.Main) {
                                        Toast.makeText(
                                            activity,
                                            "Restored ${restoreRes.restoredInvoices} invoices and ${restoreRes.restoredProducts} products from cloud backup",
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                }
                            }
                        } catch (e: Exception) { }
                    }
                    
                    // Fetch subscription from server after OTP login
                    withContext(Dispatchers.IO) {
                        try {
                            // A failed request here is caught and ignored, so login still goes on
                            // to route selection.
                            val subData = ApiClient.service.getSubscriptionStatus().resolvedData
                            if (subData != null) {
                                // whatsappEnabled is stored as true whenever the server returns any
                                // subscription data, even if isActive is false.
                                securityManager.saveServerSubscriptionStatus(
                                    isActive = subData.isActive,
                                    state = subData.state,
                                    planName = subData.planName,
                                    planId = subData.planId,
                                    endDateStr = subData.endDate,
                                    daysRemaining = subData.daysRemaining,
                                    entitlements = subData.entitlements,
                                    whatsappEnabled = true,
                                    startDateStr = subData.startDate,
                                    maxDevices = subData.maxDevices
                                )
                            }
                        } catch (e: Exception) { }
                    }
                    
                    // The route is chosen from securityManager and not from subData. When the
                    // fetch failed or returned nothing, the decision rests on whatever status
                    // securityManager already holds.
                    val isSubActive = securityManager.isSubscriptionActive()
                    if (isSubActive) {
                        Toast.makeText(activity, "OTP Verified! Welcome, ${u.resolvedName}!", Toast.LENGTH_SHORT).show()
                        currentRoute.value = Screen.Dashboard.route
                    } else {
                        Toast.makeText(activity, "OTP Verified! Select your Kendra subscription plan.", Toast.LENGTH_SHORT).show()
                        currentRoute.value = Screen.MyPlan.route
                    }
                    // The back stack is emptied only after currentRoute has been set.
                    backStack.clear()
                } else {
                    // This branch covers both a response that is not a success and a success with
                    // no data.
                    Toast.makeText(activity, resp.resolvedError?.resolvedMessage ?: "Invalid or expired OTP", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                var errMsg = "Invalid OTP or connection error"
                // For HTTP errors the message comes from the body's "error.message" field. An
                // empty body makes JSONObject throw, and the catch then keeps the default text. A
                // body that parses but has no error object gives "Error <code>".
                if (e is HttpException) {
                    try {
                        val errBodyStr = e.response()?.errorBody()?.string() ?: ""
                        val errJson = JSONObject(errBodyStr)
                        // optString gives empty text, not null, when "message" is absent, so an
                        // empty message also falls back to "Error <code>".
                        errMsg = errJson.optJSONObject("error")?.optString("message")?.takeIf { it.isNotEmpty() } ?: "Error ${e.code()}"
                    } catch (ex: Exception) { }
                } else {
                    // For other exceptions, such as network failures, the exception's own message
                    // is shown when it has one.
                    errMsg = e.message ?: errMsg
                }
                Toast.makeText(activity, "Verification failed: $errMsg", Toast.LENGTH_LONG).show()
            }
        }
    }
}
