package shop.agrix.pos.data.remote

/** Data of the campaigns/whatsapp status, connect and pair-phone calls. */
data class WhatsAppStatusData(
    val connected: Boolean = false,
    val phoneNumber: String? = null,
    val pairingCode: String? = null,
    // QR text to link a device, given by campaigns/whatsapp/connect.
    val qrCode: String? = null
)
