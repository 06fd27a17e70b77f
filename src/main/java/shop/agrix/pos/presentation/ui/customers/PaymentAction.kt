/*
 * When invoked, writes the bound farmer into the shared nullable state that holds the payment
 * target.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.runtime.MutableState

internal class PaymentAction(
    private val farmer: FarmerModel,
    private val farmerForPayment: MutableState<FarmerModel?>
) : () -> Unit {
    override fun invoke() {
        farmerForPayment.value = farmer
    }
}
