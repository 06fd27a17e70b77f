package shop.agrix.pos.presentation.ui.customers

import androidx.compose.runtime.MutableState

internal class PaymentModeClick(
    private val mode: String,
    private val selectedModeFilter: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedModeFilter.value = mode
    }
}
