/*
 * Opens a WhatsApp chat with a prefilled license-renewal request that names the shop by id and
 * name from SecurityManager, using fixed fallbacks when either value is null.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import shop.agrix.pos.data.local.security.SecurityManager

// Action: WhatsApp license renewal request
private fun WhatsAppRenewalAction(securityManager: SecurityManager, context: Context) {
    val shopId = securityManager.getShopId() ?: "Kendra"
    val shopName = securityManager.getShopName() ?: "My Krushi Kendra"
    val message = "Namaskar AgriXS Team, my license for Kendra $shopId ($shopName) has expired. Please issue an instant renewal activation voucher."
    // Uri.encode percent-escapes spaces, parentheses and other reserved characters, so the whole
    // message travels as the single text query parameter.
    val encodedMsg = android.net.Uri.encode(message)
    val whatsappUrl = "https://wa.me/910000000000?text=$encodedMsg"
    try {
        // An ACTION_VIEW on an https URL may resolve to the WhatsApp app or a browser. If nothing
        // handles it, the exception's message is shown in a short toast instead.
        context.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(whatsappUrl)))
    } catch (e: Exception) {
        android.widget.Toast.makeText(context, "Could not open WhatsApp: ${e.message}", android.widget.Toast.LENGTH_SHORT).show()
    }
}
