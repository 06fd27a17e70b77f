/*
 * Carries one subscription record read from JSON by Gson, each property bound to the key in its
 * SerializedName annotation.
 */
package shop.agrix.pos.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Dates and state stay raw strings here; only entitlements may be null.
 */
data class SubscriptionDetailsDto(
    @SerializedName("id") val id: String,
    @SerializedName("tenantId") val tenantId: String,
    @SerializedName("planName") val planName: String,
    @SerializedName("state") val state: String,
    @SerializedName("startDate") val startDate: String,
    @SerializedName("endDate") val endDate: String,
    @SerializedName("daysRemaining") val daysRemaining: Int,
    @SerializedName("maxDevices") val maxDevices: Int,
    @SerializedName("entitlements") val entitlements: List<String>? = null
)
