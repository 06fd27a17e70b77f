/*
 * When invoked, builds a chat message that names the shop id and shop name from SecurityManager
 * and opens it through an ACTION_VIEW intent on a wa.me link to a fixed number.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import android.content.Intent
import android.net.Uri
import shop.agrix.pos.data.local.security.SecurityManager

internal class ActivationWhatsAppAction(
    private val securityManager: SecurityManager,
    private val context: Context,
) : Function0<Unit> {
    override fun invoke() {
        val activationText = "Hi FarmLink Team, I need an Activation Code for Kendra ${securityManager.getShopId()} (${securityManager.getShopName()})"
        // Encoding keeps the spaces and parentheses in the message intact as query text instead of
        // breaking the URL.
        val encodedMessage = Uri.encode(activationText)
        val waNumber = "910000000000"
        val waUrl = "https://wa.me/$waNumber?text=$encodedMessage"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(waUrl))
        context.startActivity(intent)
    }
}
