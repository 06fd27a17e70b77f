/*
 * Holds the user record from an auth response. Each resolved getter picks the main field, then its
 * short-key twin, then a fixed default where one exists.
 */
package shop.agrix.pos.data.remote

import com.google.gson.annotations.SerializedName

data class AuthUserDto(
    @SerializedName("id") val id: String = "usr-def",
    @SerializedName("name") val name: String = "Krushi Kendra User",
    @SerializedName("email") val email: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("role") val role: String = "OWNER",
    @SerializedName("isPlatformAdmin") val isPlatformAdmin: Boolean = false,
    // Secondary keys
    @SerializedName("a") val idObf: String? = null,
    @SerializedName("b") val nameObf: String? = null,
    @SerializedName("c") val emailObf: String? = null,
    @SerializedName("d") val phoneObf: String? = null,
    @SerializedName("e") val roleObf: String? = null
) {
    val resolvedId: String get() = id.ifBlank { idObf ?: "usr-def" }
    val resolvedName: String get() = name.ifBlank { nameObf ?: "Krushi Kendra User" }
    /**
     * Email and phone have no default, so if both of their values are null the result stays null.
     */
    val resolvedEmail: String? get() = email ?: emailObf
    val resolvedPhone: String? get() = phone ?: phoneObf
    /**
     * A role of "" with roleObf null yields "OWNER"; isPlatformAdmin has no fallback key.
     */
    val resolvedRole: String get() = role.ifBlank { roleObf ?: "OWNER" }
}
