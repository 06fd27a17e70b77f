/*
 * Holds the details for registering a business: its identity and licence numbers, login
 * credentials, address and owner. Each property carries a Gson SerializedName annotation whose
 * JSON key matches the property name.
 */
package shop.agrix.pos.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Only the business name, phone, email, password, address, village or city, district, pincode and
 * owner name must be passed. The slug, licence, OTP and activation fields default to null, and
 * state and stateCode default to fixed values. planCode defaults to "PILOT_1M", and callers may
 * also set it to null.
 */
data class RegisterTenantRequest(
    @SerializedName("businessName") val businessName: String,
    @SerializedName("slug") val slug: String? = null,
    @SerializedName("gstin") val gstin: String? = null,
    @SerializedName("fertilizerLicense") val fertilizerLicense: String? = null,
    @SerializedName("pesticideLicense") val pesticideLicense: String? = null,
    @SerializedName("seedLicense") val seedLicense: String? = null,
    
    @SerializedName("phone") val phone: String,
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("otp") val otp: String? = null,

    @SerializedName("address") val address: String,
    @SerializedName("villageOrCity") val villageOrCity: String,
    @SerializedName("district") val district: String,
    @SerializedName("state") val state: String = "Maharashtra",
    @SerializedName("stateCode") val stateCode: String = "27",
    @SerializedName("pincode") val pincode: String,
    
    @SerializedName("ownerName") val ownerName: String,
    @SerializedName("planCode") val planCode: String? = "PILOT_1M",
    @SerializedName("activationCode") val activationCode: String? = null
)
