/*
 * Error body in which each field falls back from its named key to a short key and then to a fixed
 * default, so both resolved values are never null.
 */
package shop.agrix.pos.data.remote

import com.google.gson.annotations.SerializedName

data class ApiError(
    @SerializedName("code") val code: String? = null,
    @SerializedName("a") val codeObf: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("b") val messageObf: String? = null
) {
    val resolvedCode: String get() = code ?: codeObf ?: "ERROR"
    val resolvedMessage: String get() = message ?: messageObf ?: "An error occurred"
}
