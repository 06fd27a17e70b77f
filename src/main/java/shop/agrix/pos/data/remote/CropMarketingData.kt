package shop.agrix.pos.data.remote

/** Data of POST ai/generate-crop-marketing: the message text built for the request. */
data class CropMarketingData(
    val message: String
)
