/*
 * No-argument callback that sets the selected plan code to the fixed pilot code, overwriting any
 * earlier choice.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
private class PilotPlanSelect(private val selectedPlanCode: MutableState<String>) : () -> Unit {
    override fun invoke() {
        selectedPlanCode.value = "PILOT_1M"
    }
}
