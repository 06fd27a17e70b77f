/*
 * Returns a click handler that stores this payment filter key as the selected one in shared state.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.runtime.MutableState

internal fun PaymentFilterSelected(
    key: String,
    selectedPaymentFilter: MutableState<String>,
): () -> Unit = {
    selectedPaymentFilter.value = key
}
