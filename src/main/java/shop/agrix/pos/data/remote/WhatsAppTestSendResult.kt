package shop.agrix.pos.data.remote

/** Data of POST campaigns/whatsapp/test-send. */
data class WhatsAppTestSendResult(
    val success: Boolean,
    val errorMessage: String? = null
)
