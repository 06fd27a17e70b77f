/*
 * Holds the tenant record from an auth response as Gson maps it. Each JSON key has a plain field,
 * and computed getters fill in id, business name and shop id from the short keys or from fixed
 * defaults.
 */
package shop.agrix.pos.data.remote

import com.google.gson.annotations.SerializedName

data class AuthTenantDto(
    @SerializedName("id") val id: String = "ten-def",
    @SerializedName("shopId") val shopId: String? = null,
    @SerializedName("businessName") val businessName: String? = "Krushi Seva Kendra",
    @SerializedName("slug") val slug: String? = null,
    @SerializedName("ownerName") val ownerName: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("villageOrCity") val villageOrCity: String? = null,
    @SerializedName("district") val district: String? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("pincode") val pincode: String? = null,
    @SerializedName("gstin") val gstin: String? = null,
    @SerializedName("fertilizerLicense") val fertilizerLicense: String? = null,
    @SerializedName("seedLicense") val seedLicense: String? = null,
    @SerializedName("pesticideLicense") val pesticideLicense: String? = null,
    // Secondary payload keys
    @SerializedName("a") val idObf: String? = null,           // fallback for id
    @SerializedName("b") val businessNameObf: String? = null, // fallback for businessName
    @SerializedName("c") val shopIdObf: String? = null        // fallback for shopId
) {
    /**
     * ifBlank also replaces an id made only of whitespace: id "  " with idObf null yields
     * "ten-def".
     */
    val resolvedId: String get() = id.ifBlank { idObf ?: "ten-def" }
    /**
     * Only null falls through here, so an empty businessName is returned as it is; if both values
     * are null, the default name is used.
     */
    val resolvedBusinessName: String get() = businessName ?: businessNameObf ?: "Krushi Seva Kendra"
    /**
     * If shopId is null and shopIdObf is "S1", the result is "S1"; if both are null, the result is
     * "AGX-NEW".
     */
    val resolvedShopId: String get() = shopId ?: shopIdObf ?: "AGX-NEW"
}
