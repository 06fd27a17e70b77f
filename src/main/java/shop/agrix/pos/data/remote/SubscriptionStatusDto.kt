/*
 * Describes a subscription status response for Gson, with JSON keys set by SerializedName and most
 * fields optional or defaulted.
 */
package shop.agrix.pos.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Built in Kotlin with no arguments, it reads as an inactive EXPIRED status with zero days
 * remaining, one device and no entitlements.
 */
data class SubscriptionStatusDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("isActive") val isActive: Boolean = false,
    @SerializedName("state") val state: String = "EXPIRED",
    @SerializedName("planId") val planId: String? = null,
    @SerializedName("planName") val planName: String? = "No Active Subscription",
    @SerializedName("startDate") val startDate: String? = null,
    @SerializedName("endDate") val endDate: String? = null,
    @SerializedName("daysRemaining") val daysRemaining: Int = 0,
    @SerializedName("maxDevices") val maxDevices: Int = 1,
    @SerializedName("shopId") val shopId: String? = null,
    @SerializedName("shopName") val shopName: String? = null,
    @SerializedName("entitlements") val entitlements: List<String> = emptyList(),
    @SerializedName("whatsappLink") val whatsappLink: String? = null
)
