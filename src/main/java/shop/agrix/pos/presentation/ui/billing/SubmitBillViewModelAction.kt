package shop.agrix.pos.presentation.ui.billing

internal class SubmitBillViewModelAction(
    private val viewModel: BillingViewModel,
) : Function0<Unit> {
    /**
     * Forwards the click to the view model; this class reads no state.
     */
    override fun invoke() {
        viewModel.submitBill()
    }
}
