/*
 * Callback that stores the tapped bill in shared state as the bill being viewed. The state is
 * nullable, but this callback only writes non-null bills.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.runtime.MutableState
import shop.agrix.pos.data.ShopBillModel

internal class ViewBillAction(
    private val viewingBill: MutableState<ShopBillModel?>,
) : (ShopBillModel) -> Unit {

    override fun invoke(bill: ShopBillModel) {
        viewingBill.value = bill
    }
}
