/*
 * Carries a crop and language, with optional shop, village, offer and phone details.
 */
package shop.agrix.pos.data.remote

data class CropMarketingRequest(
    val crop: String,
    val language: String,
    val shopName: String? = null,
    val village: String? = null,
    val offer: String? = null,
    val phone: String? = null
)
