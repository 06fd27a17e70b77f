/*
 * Click handler that passes the farmer's id, name and phone, in that order, to the new-bill
 * callback.
 */
package shop.agrix.pos.presentation.ui.customers

internal class NewBillForFarmerAction(
    private val onAddNewBillForCustomer: (String, String, String) -> Unit,
    private val farmer: FarmerModel
) : Function0<Unit> {
    override fun invoke() = onAddNewBillForCustomer(farmer.id, farmer.name, farmer.phone)
}
