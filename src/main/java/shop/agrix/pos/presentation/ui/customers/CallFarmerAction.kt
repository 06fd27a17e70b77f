/*
 * Click handler that opens the dialer with the farmer's number filled in through ACTION_DIAL, so
 * the user still places the call.
 */
package shop.agrix.pos.presentation.ui.customers

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class CallFarmerAction(
    private val farmer: FarmerModel,
    private val context: Context
) : Function0<Unit> {
    override fun invoke() {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${farmer.phone}"))
        context.startActivity(intent)
    }
}
