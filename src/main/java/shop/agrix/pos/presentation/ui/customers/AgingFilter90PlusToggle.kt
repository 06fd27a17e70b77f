/*
 * Sets the shared aging filter to "90+", or back to "ALL" when "90+" is already selected.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.runtime.MutableState

internal class AgingFilter90PlusToggle(
    private val selectedAgingFilter: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedAgingFilter.value = if (selectedAgingFilter.value == "90+") "ALL" else "90+"
    }
}
