/*
 * Gson maps an activation response's message and subscription details into this class.
 */
package shop.agrix.pos.data.remote

import com.google.gson.annotations.SerializedName

data class ActivationResultDto(
    @SerializedName("message") val message: String,
    @SerializedName("subscription") val subscription: SubscriptionDetailsDto
)
