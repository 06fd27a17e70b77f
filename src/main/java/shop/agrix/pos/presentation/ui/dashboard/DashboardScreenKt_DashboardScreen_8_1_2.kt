/*
 * Opens the phone dialer with the support number filled in through a DIAL intent, then hides the
 * support dialog.
 */
package shop.agrix.pos.presentation.ui.dashboard

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState

internal class DashboardScreenKt_DashboardScreen_8_1_2(
    private val context: Context,
    private val showSupportDialog: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // DIAL only fills in the dialer, so no call starts without the user, and it needs no call
        // permission.
        val intent = Intent(
            "android.intent.action.DIAL",
            Uri.parse("tel:+910000000000")
        )
        context.startActivity(intent)
        showSupportDialog.value = false
    }
}
