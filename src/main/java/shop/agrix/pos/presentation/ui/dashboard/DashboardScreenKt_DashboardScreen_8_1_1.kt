/*
 * Opens a WhatsApp chat with a prefilled support message that names the shop and its shop ID, then
 * hides the support dialog.
 */
package shop.agrix.pos.presentation.ui.dashboard

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import java.net.URLEncoder
import shop.agrix.pos.data.local.security.SecurityManager

internal class DashboardScreenKt_DashboardScreen_8_1_1(
    private val shopName: String,
    private val securityManager: SecurityManager,
    private val context: Context,
    private val showSupportDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        var msg = "Namaskar FarmPOS Team, I need live support for my Kendra: "
        // URL-encoding the joined message keeps its spaces, colon and parentheses from breaking
        // the text query parameter.
        msg = "$msg$shopName (ID: ${securityManager.getShopId()})."
        val encoded = URLEncoder.encode(msg, "UTF-8")
        val url = "https://wa.me/910000000000?text=$encoded"
        val intent = Intent(
            "android.intent.action.VIEW",
            Uri.parse(url)
        )
        // The dialog flag is cleared only after startActivity returns, so if starting the activity
        // throws, the dialog stays open.
        context.startActivity(intent)
        showSupportDialog.value = false
    }
}
