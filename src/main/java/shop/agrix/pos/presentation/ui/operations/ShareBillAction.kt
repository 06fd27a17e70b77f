/*
 * Callback that passes the bill, together with the Context captured at construction, to
 * shareBillOnWhatsApp.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import shop.agrix.pos.data.ShopBillModel

internal class ShareBillAction(
    private val context: Context,
) : (ShopBillModel) -> Unit {

    override fun invoke(bill: ShopBillModel) {
        shareBillOnWhatsApp(context, bill)
    }
}
