/*
 * Copies the non-blank text fields of a tenant response into the matching Compose form states.
 * Each state whose source field is null or blank is left untouched.
 */
package shop.agrix.pos.presentation.ui.settings

/** Populates profile fields from a tenant response. */
internal suspend fun applyTenantFields(
    t: shop.agrix.pos.data.remote.AuthTenantDto,
    shopName: androidx.compose.runtime.MutableState<String>,
    ownerName: androidx.compose.runtime.MutableState<String>,
    mobile: androidx.compose.runtime.MutableState<String>,
    email: androidx.compose.runtime.MutableState<String>,
    address: androidx.compose.runtime.MutableState<String>,
    district: androidx.compose.runtime.MutableState<String>,
    state: androidx.compose.runtime.MutableState<String>,
    pincode: androidx.compose.runtime.MutableState<String>,
    gstin: androidx.compose.runtime.MutableState<String>,
    fertLicense: androidx.compose.runtime.MutableState<String>,
    seedLicense: androidx.compose.runtime.MutableState<String>,
    pesticideLicense: androidx.compose.runtime.MutableState<String>
) {
    // A null, empty or whitespace-only value is skipped rather than written. So a response with
    // businessName "  " keeps whatever shopName already held instead of blanking it, and the same
    // rule repeats for each field below.
    if (!t.businessName.isNullOrBlank()) shopName.value = t.businessName
    if (!t.ownerName.isNullOrBlank()) ownerName.value = t.ownerName
    if (!t.phone.isNullOrBlank()) mobile.value = t.phone
    if (!t.email.isNullOrBlank()) email.value = t.email
    if (!t.address.isNullOrBlank()) address.value = t.address
    if (!t.district.isNullOrBlank()) district.value = t.district
    if (!t.state.isNullOrBlank()) state.value = t.state
    if (!t.pincode.isNullOrBlank()) pincode.value = t.pincode
    if (!t.gstin.isNullOrBlank()) gstin.value = t.gstin
    if (!t.fertilizerLicense.isNullOrBlank()) fertLicense.value = t.fertilizerLicense
    if (!t.seedLicense.isNullOrBlank()) seedLicense.value = t.seedLicense
    // This is the last of twelve field copies. The tenant's villageOrCity has no form state here,
    // so it reaches only the stored profile in loadProfile.
    if (!t.pesticideLicense.isNullOrBlank()) {
        pesticideLicense.value = t.pesticideLicense
    }
}
