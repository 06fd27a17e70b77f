/*
 * Callback that stores the given bill in shared state as the bill being returned. It only ever
 * writes non-null bills.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.runtime.MutableState
import shop.agrix.pos.data.ShopBillModel

internal class ReturnBillAction(
    private val returningBill: MutableState<ShopBillModel?>,
) : (ShopBillModel) -> Unit {

    override fun invoke(bill: ShopBillModel) {
        returningBill.value = bill
    }
}
