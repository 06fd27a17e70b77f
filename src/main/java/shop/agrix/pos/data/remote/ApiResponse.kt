/*
 * Generic reply envelope in which every field has an alternate key a, b or c, and the resolved
 * getters prefer the named key.
 */
package shop.agrix.pos.data.remote

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("a") val successObf: Boolean = false,
    @SerializedName("data") val data: T? = null,
    @SerializedName("b") val dataObf: T? = null,
    @SerializedName("error") val error: ApiError? = null,
    @SerializedName("c") val errorObf: ApiError? = null
) {
    /**
     * Either flag alone gives true, even when an error is present. With both flags false, data
     * under either key plus no error also gives true.
     */
    val isSuccess: Boolean get() = success || successObf || (data != null || dataObf != null) && error == null && errorObf == null
    val resolvedData: T? get() = data ?: dataObf
    val resolvedError: ApiError? get() = error ?: errorObf
}
