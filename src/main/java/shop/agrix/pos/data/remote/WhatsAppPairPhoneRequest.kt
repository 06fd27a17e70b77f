package shop.agrix.pos.data.remote

/** Body of POST campaigns/whatsapp/pair-phone. */
data class WhatsAppPairPhoneRequest(
    val phoneNumber: String
)
