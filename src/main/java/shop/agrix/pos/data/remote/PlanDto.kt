/*
 * Describes a plan with its code, name, duration in days, device limit, price and feature list,
 * with each property bound by Gson to the JSON key of the same name.
 */
package shop.agrix.pos.data.remote

import com.google.gson.annotations.SerializedName

/**
 * description is the only nullable field, so JSON that lacks it or sends null still maps here.
 */
data class PlanDto(
    @SerializedName("id") val id: String,
    @SerializedName("code") val code: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String?,
    @SerializedName("durationDays") val durationDays: Int,
    @SerializedName("maxDevices") val maxDevices: Int,
    @SerializedName("price") val price: Double,
    @SerializedName("features") val features: List<String>
)
