/*
 * When invoked with no arguments, passes the bound farmer's id to the selection callback.
 */
package shop.agrix.pos.presentation.ui.customers

internal class SelectCustomerAction(
    private val onSelectCustomer: (String) -> Unit,
    private val farmer: FarmerModel
) : () -> Unit {
    override fun invoke() {
        onSelectCustomer(farmer.id)
    }
}
