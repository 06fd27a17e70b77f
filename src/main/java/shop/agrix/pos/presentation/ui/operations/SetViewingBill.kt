/*
 * Click adapter that stores the tapped bill in viewingBill, so observers of that state can react.
 */
package shop.agrix.pos.presentation.ui.operations

internal class SetViewingBill(
    private val viewingBill: androidx.compose.runtime.MutableState<shop.agrix.pos.data.ShopBillModel?>,
) : Function1<shop.agrix.pos.data.ShopBillModel, kotlin.Unit> {
    override fun invoke(
        it: shop.agrix.pos.data.ShopBillModel
    ) {
        viewingBill.value = it
    }
}
