/*
 * Fetches the current tenant from the API, shows its non-blank fields via applyTenantFields on the
 * main thread, then persists the profile through SecurityManager. Any exception ends the attempt
 * quietly, and clearProfileLoading runs in finally, so the loading flag drops on success, on an
 * unsuccessful response and on failure.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.ApiClient

/** Fetches tenant profile from server and updates UI state. */
@Suppress("LongParameterList")
internal suspend fun loadProfile(
    securityManager: SecurityManager,
    shopName: MutableState<String>,
    ownerName: MutableState<String>,
    mobile: MutableState<String>,
    email: MutableState<String>,
    address: MutableState<String>,
    district: MutableState<String>,
    state: MutableState<String>,
    pincode: MutableState<String>,
    gstin: MutableState<String>,
    fertLicense: MutableState<String>,
    seedLicense: MutableState<String>,
    pesticideLicense: MutableState<String>,
    isLoadingProfile: MutableState<Boolean>
) {
    @Suppress("TooGenericExceptionCaught")
    try {
        // The request runs on the caller's dispatcher; only the state writes below switch to Main.
        val response = ApiClient.service.getCurrentTenant()
        if (response.success && response.data != null) {
            val t = response.data!!
            // Compose state is written on Main. The form is updated before saving, so if
            // saveFullShopProfile throws, the new values still stay on screen.
            withContext(Dispatchers.Main) {
                applyTenantFields(
                    t, shopName, ownerName, mobile, email, address, district, state,
                    pincode, gstin, fertLicense, seedLicense, pesticideLicense
                )
            }
            // Unlike the form update, this passes every field as received, including null or blank
            // ones, plus villageOrCity as city.
            securityManager.saveFullShopProfile(
                shopName = t.businessName,
                ownerName = t.ownerName,
                phone = t.phone,
                email = t.email,
                address = t.address,
                city = t.villageOrCity,
                district = t.district,
                state = t.state,
                pincode = t.pincode,
                gstin = t.gstin,
                fertilizerLicense = t.fertilizerLicense,
                seedLicense = t.seedLicense,
                pesticideLicense = t.pesticideLicense
            )
        }
    } catch (e: Exception) {
        // Fetch failed — silently skip
    } finally {
        clearProfileLoading(isLoadingProfile)
    }
}
