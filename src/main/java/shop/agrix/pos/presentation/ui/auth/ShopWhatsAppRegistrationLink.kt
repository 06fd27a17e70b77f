/*
 * Opens a WhatsApp chat with a prefilled request for an activation code naming the shop typed so
 * far.
 */
package shop.agrix.pos.presentation.ui.auth

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState

internal class ShopWhatsAppRegistrationLink(
    private val context: Context,
    private val shopName: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // A blank name falls back to a default; Uri.encode then turns "Ram Store" into
        // "Ram%20Store".
        val recommendedShop = shopName.value.ifBlank { "My Kendra" }
        // The message text is already URL-encoded; only the shop name needs encoding
        val url = "https://wa.me/910000000000?text=Hi%20Sample%20Team%2C%20I%20want%20to%20register%20Kendra%20" +
            Uri.encode(recommendedShop) +
            "%20and%20need%20an%20activation%20code."
        // If no installed app handles the link, startActivity throws.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
