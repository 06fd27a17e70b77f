/*
 * Signs in with email and password, then sets up the session in a fixed order: API credentials,
 * stored session and shop profile, a cache reset and reload for the tenant, a possible cloud
 * restore, and a subscription sync. The stored subscription flag then picks the dashboard or the
 * plan screen, and the back stack is emptied. A rejected login shows the server's message as a
 * toast, and thrown exceptions are turned into a sign-in failure toast.
 */
package shop.agrix.pos.presentation.ui

import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.LoginPasswordRequest
import shop.agrix.pos.presentation.navigation.Screen

/**
 * Login with email + password (fast lane).
 */
internal suspend fun loginWithPassword(
    email: String,
    password: String,
    securityManager: SecurityManager,
    activity: MainActivity,
    backStack: SnapshotStateList<String>,
    currentRoute: MutableState<String>
) {
    try {
        // The email is trimmed and lowercased, and the password is only trimmed, so surrounding
        // spaces never reach the server.
        val authRes = ApiClient.service.loginPassword(
            LoginPasswordRequest(
                email = email.trim().lowercase(),
                password = password.trim()
            )
        )

        if (authRes.isSuccess && authRes.resolvedData != null) {
            val data = authRes.resolvedData!!
            // The tenant id falls back from the resolved tenant to the raw tenant field, then to a
            // fixed literal, so it is never null.
            val tId = data.resolvedTenant?.resolvedId
                ?: data.tenant?.id
                ?: "ten-001"
            // This runs before the subscription request below, which goes through the same
            // ApiClient.service.
            ApiClient.updateCredentials(data.resolvedAccessToken, tId)

            val user = data.resolvedUser
            val shop = data.resolvedTenant ?: data.tenant
            securityManager.saveSession(
                token = data.resolvedAccessToken,
                refreshToken = data.resolvedRefreshToken,
                tenantId = tId,
                shopId = shop?.resolvedShopId ?: shop?.shopId ?: "AGX-0042",
                shopName = shop?.resolvedBusinessName ?: shop?.businessName ?: "Krushi Seva Kendra",
                userId = user.resolvedId,
                userName = user.resolvedName,
                userRole = user.resolvedRole
            )

            // Persist the full shop profile
            shop?.let {
                securityManager.saveFullShopProfile(
                    shopName = it.resolvedBusinessName,
                    ownerName = it.ownerName ?: user.resolvedName,
                    phone = it.phone,
                    email = it.email ?: user.resolvedEmail,
                    address = it.address,
                    city = it.villageOrCity,
                    district = it.district,
                    state = it.state,
                    pincode = it.pincode,
                    gstin = it.gstin,
                    fertilizerLicense = it.fertilizerLicense,
                    seedLicense = it.seedLicense,
                    pesticideLicense = it.pesticideLicense
                )
            }

            // Clear stale cache before loading new shop's data
            val appInstance = activity.application as AgrixApplication
            KendraDataStore.clearForTenantSwitch()
            KendraDataStore.reloadFromDatabase(appInstance.database, tId)
            // The restore runs after the reload and only acts if this tenant's invoice table is
            // empty; its own failures are swallowed inside it.
            withContext(Dispatchers.IO) {
                cloudRestore(appInstance, tId, activity)
            }

            withContext(Dispatchers.IO) {
                syncSubscriptionStatus(securityManager)
            }

            // This reads the flag that syncSubscriptionStatus may have just saved; if that sync
            // failed, the value stored earlier decides the route.
            if (securityManager.isSubscriptionActive()) {
                Toast.makeText(activity, "Welcome, ${user.resolvedName}!", Toast.LENGTH_SHORT).show()
                currentRoute.value = Screen.Dashboard.route
            } else {
                Toast.makeText(
                    activity,
                    "Please select or renew your Kendra subscription plan.",
                    Toast.LENGTH_SHORT
                ).show()
                currentRoute.value = Screen.MyPlan.route
            }
            // The back stack is emptied after the route is set, so earlier entries are dropped.
            backStack.clear()
        } else {
            val errMsg = authRes.resolvedError?.resolvedMessage ?: "Login failed. Check credentials."
            Toast.makeText(activity, errMsg, Toast.LENGTH_LONG).show()
        }
    } catch (e: Exception) {
        // For HTTP errors the body is parsed as JSON and error.message is shown; a missing or
        // empty message gives the status code, and an unparsable body gives a server error with
        // the code. Other exceptions show their own message or a fixed connection text.
        val msg = if (e is HttpException) {
            try {
                val errBody = e.response()?.errorBody()?.string()
                val json = JSONObject(errBody ?: "")
                val errObj = json.optJSONObject("error")
                errObj?.optString("message")?.takeIf { it.isNotEmpty() } ?: "Error ${e.code()}"
            } catch (ignored: Exception) { "Server Error (${e.code()})" }
        } else {
            e.message ?: "Unable to connect to AgriX Server"
        }
        Toast.makeText(activity, "Sign in failed: $msg", Toast.LENGTH_LONG).show()
    }
}
