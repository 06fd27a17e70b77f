/*
 * Sets the shared aging filter to "0-30" when invoked, or back to "ALL" if "0-30" is already
 * selected; any other bucket switches straight to "0-30".
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.runtime.MutableState

internal class AgingFilter030Toggle(
    private val selectedAgingFilter: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedAgingFilter.value = if (selectedAgingFilter.value == "0-30") "ALL" else "0-30"
    }
}
