package shop.agrix.pos.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Server account check response. Shared by login and signup.
 * Accepts either the full field names (exists, email, phone, shopName, message)
 * or the short keys (a–e).
 */
data class AccountCheckDto(
    // Full field names
    @SerializedName("exists") val exists: Boolean = false,
    @SerializedName("isRegistered") val isRegistered: Boolean = false,
    @SerializedName("email") val email: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("shopName") val shopName: String? = null,
    @SerializedName("message") val message: String? = null,
    // Short-key aliases
    @SerializedName("a") val existsObf: Boolean = false,
    @SerializedName("b") val emailObf: String? = null,
    @SerializedName("c") val phoneObf: String? = null,
    @SerializedName("d") val shopNameObf: String? = null,
    @SerializedName("e") val messageObf: String? = null
) {
    /** True when the account exists under any recognized field. */
    fun isAccountExisting(): Boolean = exists || isRegistered || existsObf

    /**
     * The full field name wins over its short key when both are sent. If neither is present, a
     * fixed default name is returned, so callers never get null.
     */
    fun getResolvedShopName(): String = shopName ?: shopNameObf ?: "Krushi Seva Kendra"
    /**
     * Same precedence as the shop name, falling back to the sign-in prompt.
     */
    fun getResolvedMessage(): String = message ?: messageObf ?: "Account already exists. Please sign in."
}
