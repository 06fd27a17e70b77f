/*
 * Click adapter that passes the tapped bill and the captured context to shareBillOnWhatsApp.
 */
package shop.agrix.pos.presentation.ui.operations

internal class ShareBillOnWhatsApp(
    private val context: android.content.Context,
) : Function1<shop.agrix.pos.data.ShopBillModel, kotlin.Unit> {
    override fun invoke(
        it: shop.agrix.pos.data.ShopBillModel
    ) {
        shareBillOnWhatsApp(context, it)
    }
}
