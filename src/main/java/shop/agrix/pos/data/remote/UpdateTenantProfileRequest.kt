package shop.agrix.pos.data.remote

/** Body of PUT tenants/current; the fields of AuthTenantDto that the shop owner edits. */
data class UpdateTenantProfileRequest(
    val businessName: String,
    val ownerName: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val address: String? = null,
    val villageOrCity: String? = null,
    val district: String? = null,
    val state: String? = null,
    val pincode: String? = null,
    val gstin: String? = null,
    val fertilizerLicense: String? = null,
    val seedLicense: String? = null,
    val pesticideLicense: String? = null
)
