package shop.agrix.pos.data.remote

/** Body of POST campaigns/whatsapp/test-send. */
data class WhatsAppTestSendRequest(
    val phoneNumber: String,
    val message: String
)
