/*
 * Sets the shared aging filter to "61-90", or back to "ALL" when "61-90" is already selected.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.runtime.MutableState

internal class AgingFilter6190Toggle(
    private val selectedAgingFilter: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedAgingFilter.value = if (selectedAgingFilter.value == "61-90") "ALL" else "61-90"
    }
}
