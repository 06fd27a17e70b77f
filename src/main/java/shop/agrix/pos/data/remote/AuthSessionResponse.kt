/*
 * Holds the authentication session reply decoded by Gson, where each field can arrive under either
 * a descriptive JSON key or a single-letter key. The computed properties at the end choose between
 * the two sets, preferring the descriptive one.
 */
package shop.agrix.pos.data.remote

import com.google.gson.annotations.SerializedName

data class AuthSessionResponse(
    @SerializedName("accessToken")
    val accessToken: String = "",
    @SerializedName("refreshToken")
    val refreshToken: String = "",
    @SerializedName("expiresIn")
    val expiresIn: Long = 3600L,
    @SerializedName("sessionId")
    val sessionId: String = "",
    @SerializedName("permissions")
    val permissions: List<String>? = emptyList(),
    @SerializedName("user")
    val user: AuthUserDto = AuthUserDto(),
    @SerializedName("tenant")
    val tenant: AuthTenantDto? = null,
    @SerializedName("message")
    val message: String? = null,
    @SerializedName("a")
    val accessTokenObf: String? = null,
    @SerializedName("b")
    val refreshTokenObf: String? = null,
    @SerializedName("c")
    val expiresInObf: Long? = null,
    @SerializedName("d")
    val sessionIdObf: String? = null,
    @SerializedName("e")
    val permissionsObf: List<String>? = null,
    @SerializedName("f")
    val userObf: AuthUserDto? = null,
    @SerializedName("g")
    val tenantObf: AuthTenantDto? = null
) {
    /**
     * A blank descriptive token, such as "" or "  ", switches to the letter-keyed value. A null
     * there resolves to "", so callers never get null.
     */
    val resolvedAccessToken: String get() = if (accessToken.isBlank()) (accessTokenObf ?: "") else accessToken
    val resolvedRefreshToken: String get() = if (refreshToken.isBlank()) (refreshTokenObf ?: "") else refreshToken
    /**
     * Falls back to the letter-keyed user when the descriptive id is blank or equals "usr-def". If
     * that alternate is null, the original user is kept.
     */
    val resolvedUser: AuthUserDto get() = if (user.id.isBlank() || user.id == "usr-def") (userObf ?: user) else user
    /**
     * Only nullity is checked here, so a present but empty tenant object wins over the
     * letter-keyed one.
     */
    val resolvedTenant: AuthTenantDto? get() = tenant ?: tenantObf
}
