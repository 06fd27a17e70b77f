/*
 * Opens a prefilled chat link about buying an activation code, falling back to a short toast if
 * launching fails.
 */
package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

@Suppress("PackageName")
internal class WhatsAppPurchaseAction(
    private val context: Context
) : () -> Unit {

    override operator fun invoke() {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/910000000000?text=Namaskar!%20I%20want%20to%20purchase%20a%20SamplePos%20Activation%20Code."))
            // This throws if no installed activity can handle the link, and the catch below turns
            // that into a toast.
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "WhatsApp is not installed on this device", Toast.LENGTH_SHORT).show()
        }
    }
}
