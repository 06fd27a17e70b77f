/*
 * Click handler that reports the farmer's id to the selection callback.
 */
package shop.agrix.pos.presentation.ui.customers

internal class FarmerSelectAction(
    private val onSelectCustomer: (String) -> Unit,
    private val farmer: FarmerModel
) : Function0<Unit> {
    override fun invoke() = onSelectCustomer(farmer.id)
}
