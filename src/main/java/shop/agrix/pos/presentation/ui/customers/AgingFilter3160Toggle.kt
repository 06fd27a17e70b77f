/*
 * Sets the shared aging filter to "31-60", or back to "ALL" when "31-60" is already selected.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.runtime.MutableState

internal class AgingFilter3160Toggle(
    private val selectedAgingFilter: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedAgingFilter.value = if (selectedAgingFilter.value == "31-60") "ALL" else "31-60"
    }
}
