/*
 * STAND-IN for the native AgrixEngineFFI (WhatsApp pairing), which no registry serves; see the class comment.
 */
package shop.agrix.pos.presentation.ui.campaigns

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.WhatsAppPairPhoneRequest

/**
 * STAND-IN for AgrixEngineFFI, the app's native WhatsApp-pairing engine (a shared library bound
 * over FFI, opened on a database path), which no package registry serves. It keeps the members the
 * app calls and gets the pairing code from the backend's campaigns/whatsapp/pair-phone, which the
 * app's session (the same JWT the engine is handed) reaches through ApiClient.
 */
class AgrixEngineFFI(private val dbPath: String) {
    class PairingCodeResult(val code: String?, val error: String?)

    // Blocking like the native call it stands for; the request itself runs on the IO dispatcher.
    fun generateWhatsappPairingCode(jwt: String, phone: String): PairingCodeResult = runBlocking(Dispatchers.IO) {
        val resp = ApiClient.service.pairWhatsAppPhone(WhatsAppPairPhoneRequest(phone))
        val code = resp.resolvedData?.pairingCode
        PairingCodeResult(code, if (code == null) resp.resolvedError?.resolvedMessage ?: "No pairing code" else null)
    }

    fun destroy() {}
}
