/*
 * Opens a WhatsApp send link addressed to the farmer that carries a greeting using the farmer's
 * name.
 */
package shop.agrix.pos.presentation.ui.customers

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class WhatsAppFarmerAction(
    private val farmer: FarmerModel,
    private val context: Context
) : Function0<Unit> {
    override fun invoke() {
        val msg = "Namaskar ${farmer.name}ji, Green Valley Store update."
        // The stored phone gets a +91 prefix, so it must not already include a country code.
        val url = "https://api.whatsapp.com/send?phone=+91${farmer.phone}&text=$msg"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }
}
