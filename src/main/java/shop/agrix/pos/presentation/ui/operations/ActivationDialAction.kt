/*
 * When invoked, opens the system dialer with a fixed tel: number filled in, without placing the
 * call itself.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class ActivationDialAction(
    private val context: Context,
) : Function0<Unit> {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:+910000000000"))
        context.startActivity(intent)
    }
}
