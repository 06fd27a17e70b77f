/*
 * Registers a new tenant with the server and, on success, sets up the session, shop profile and
 * local shop data, then picks the next screen. All of this runs in one coroutine: register call,
 * credential update, session save, profile save, local setup, subscription fetch, then route
 * choice and back-stack clearing. Failures reach the caller through two callbacks, one for an
 * account that already exists and one for any other error.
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

import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.RegisterTenantRequest
import shop.agrix.pos.presentation.navigation.Screen

/**
 * The first callback gets the message when the account already exists; the second gets every other
 * error message.
 */
internal class RegisterTenantAction(
    private val coroutineScope: CoroutineScope,
    private val securityManager: SecurityManager,
    private val activity: MainActivity,
    private val backStack: SnapshotStateList<String>,
    private val currentRoute: MutableState<String>
) : (RegisterTenantRequest, (String) -> Unit, (String) -> Unit) -> Unit {

    override fun invoke(
        req: RegisterTenantRequest,
        onAlreadyRegistered: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        coroutineScope.launch {
            try {
                val response = ApiClient.service.registerTenant(req)
                val data = response.resolvedData
                // Success needs both the flag and a non-null payload; a success flag with null
                // data goes to the error branch.
                if (response.isSuccess && data != null) {
                    val tenant = data.resolvedTenant
                    // Tenant ID falls back from the resolved tenant's ID to the raw tenant ID,
                    // then to the fixed string "ten-new", so credentials and session always get a
                    // non-null value.
                    val resolvedTenantId = tenant?.resolvedId ?: data.tenant?.id ?: "ten-new"

                    // Update API Client credentials
                    ApiClient.updateCredentials(data.resolvedAccessToken, resolvedTenantId)

                    // The resolved tenant wins over the raw one; the fields below prefer its
                    // values and fall back to what the user entered in the request.
                    val dto = data.resolvedTenant ?: data.tenant

                    // Save session in SecurityManager
                    securityManager.saveSession(
                        token = data.resolvedAccessToken,
                        refreshToken = data.resolvedRefreshToken,
                        tenantId = resolvedTenantId,
                        shopId = dto?.resolvedShopId ?: dto?.shopId ?: "AGX-NEW",
                        shopName = dto?.resolvedBusinessName ?: dto?.businessName ?: req.businessName,
                        userId = data.resolvedUser.resolvedId,
                        userName = data.resolvedUser.resolvedName,
                        userRole = data.resolvedUser.resolvedRole
                    )

                    // Save shop profile locally
                    securityManager.saveFullShopProfile(
                        shopName = dto?.resolvedBusinessName ?: req.businessName,
                        ownerName = dto?.ownerName ?: (if (req.ownerName.isBlank()) data.resolvedUser.resolvedName else req.ownerName),
                        phone = dto?.phone ?: req.phone,
                        email = dto?.email ?: req.email,
                        address = dto?.address ?: req.address,
                        city = dto?.villageOrCity ?: req.villageOrCity,
                        district = dto?.district ?: req.district,
                        state = dto?.state ?: req.state,
                        pincode = dto?.pincode ?: req.pincode,
                        gstin = dto?.gstin ?: req.gstin,
                        fertilizerLicense = dto?.fertilizerLicense ?: req.fertilizerLicense,
                        seedLicense = dto?.seedLicense ?: req.seedLicense,
                        pesticideLicense = dto?.pesticideLicense ?: req.pesticideLicense
                    )

                    // Initialize local data for the fresh shop account
                    KendraDataStore.initializeNewShopAccount(
                        shopName = dto?.resolvedBusinessName ?: req.businessName,
                        ownerName = if (req.ownerName.isBlank()) data.resolvedUser.resolvedName else req.ownerName,
                        phone = req.phone,
                        villageOrCity = req.villageOrCity
                    )

                    // Fetch subscription status
                    withContext(Dispatchers.IO) {
                        // withContext suspends until this fetch ends, so the route check below
                        // reads the freshly saved status; a failed fetch is swallowed and
                        // registration still completes on whatever status was stored before.
                        try {
                            val statusResponse = ApiClient.service.getSubscriptionStatus()
                            val sub = statusResponse.resolvedData
                            // A null payload skips saving, with the same effect as a failed call.
                            if (sub != null) {
                                // whatsappEnabled is always stored as true here, whatever the server
                                // sends.
                                securityManager.saveServerSubscriptionStatus(
                                    isActive = sub.isActive,
                                    state = sub.state,
                                    planName = sub.planName,
                                    planId = sub.planId,
                                    endDateStr = sub.endDate,
                                    daysRemaining = sub.daysRemaining,
                                    entitlements = sub.entitlements,
                                    whatsappEnabled = true,
                                    startDateStr = sub.startDate,
                                    maxDevices = sub.maxDevices
                                )
                            }
                        } catch (_: Exception) {}
                    }

                    // Determine route based on subscription status
                    if (securityManager.isSubscriptionActive()) {
                        // An active subscription leads to the dashboard; otherwise the user lands
                        // on the plan screen.
                        Toast.makeText(activity, "Registration successful! Welcome to AgriX POS.", Toast.LENGTH_SHORT).show()
                        currentRoute.value = Screen.Dashboard.route
                    } else {
                        Toast.makeText(activity, "Registration successful! Fresh Kendra account ready.", Toast.LENGTH_SHORT).show()
                        currentRoute.value = Screen.MyPlan.route
                    }
                    // Cleared after the route is set, so no earlier routes remain stacked behind
                    // the new screen.
                    backStack.clear()
                } else {
                    // A response with no error message gets a generic text.
                    val err = response.resolvedError?.resolvedMessage ?: "Registration error"
                    // Example: "Phone already registered" matches case-insensitively and goes to
                    // onAlreadyRegistered, while "Invalid pincode" goes to onError.
                    if (err.contains("already", ignoreCase = true) || err.contains("registered", ignoreCase = true)) {
                        onAlreadyRegistered(err)
                    } else {
                        onError(err)
                    }
                }
            } catch (e: Exception) {
                // Only an HTTP error can set this flag; network and other exceptions always reach
                // onError with their own message or the connect-failure text.
                var isAlreadyExists = false
                var errMsg = e.message ?: "Unable to connect to AgriX Server"

                if (e is HttpException) {
                    try {
                        // A missing body becomes an empty string, which JSONObject rejects, so
                        // control lands in the catch below.
                        val errBodyStr = e.response()?.errorBody()?.string()
                        val errObj = JSONObject(errBodyStr ?: "")
                        // A missing error object or code gives an empty code, which never matches
                        // "ALREADY".
                        val errCode = errObj.optJSONObject("error")?.optString("code") ?: ""
                        // optString gives "" for an absent key, so an empty message also falls
                        // back to "Error <code>".
                        errMsg = errObj.optJSONObject("error")?.optString("message")?.takeIf { it.isNotEmpty() } ?: "Error ${e.code()}"

                        // Example: a 409 with body {"error":{"code":"X","message":""}} gives
                        // errMsg "Error 409" and counts as already existing by status alone; a 400
                        // whose message says "already registered" matches by text.
                        if (e.code() == 409 || errCode.contains("ALREADY", ignoreCase = true) || errMsg.contains("already", ignoreCase = true) || errMsg.contains("registered", ignoreCase = true)) {
                            isAlreadyExists = true
                        }
                    } catch (_: Exception) {
                        // Here the flag is still false, so even a 409 with a non-JSON body goes to
                        // onError.
                        errMsg = "Server Error (${e.code()})"
                    }
                }

                if (isAlreadyExists) {
                    onAlreadyRegistered(errMsg)
                } else {
                    onError(errMsg)
                }
            }
        }
    }
}
