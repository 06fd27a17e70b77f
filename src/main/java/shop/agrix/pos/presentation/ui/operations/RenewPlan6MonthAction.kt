/*
 * Opens a WhatsApp chat whose text is prefilled with a request to renew this shop on the 6-month
 * season plan. As a Function0<Unit>, it is usable directly as a click callback.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import android.content.Intent
import android.net.Uri
import shop.agrix.pos.data.local.security.SecurityManager

class RenewPlan6MonthAction(private val securityManager: SecurityManager, private val context: Context) : Function0<Unit> {
  override fun invoke() {
    // The shop id and name come from SecurityManager on each invoke, so the request names whatever
    // shop is current when the user taps.
    val whatsappUrl = "https://wa.me/910000000000?text=Hi%20Support%20Team%2C%20I%20want%20to%20renew%20Kendra%20${securityManager.shopId}%20(${securityManager.shopName})%20for%20Plan:%206-Month%20Season%20Pass%20(Rs%203499)"
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(whatsappUrl)))
  }
}
