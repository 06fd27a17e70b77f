/*
 * Click handler that sets the shared plan code to the six-month growth plan.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

private class SelectGrowth6mPlan(private val selectedPlanCode: MutableState<String>) : () -> Unit {
    override fun invoke() {
        selectedPlanCode.value = "GROWTH_6M"
    }
}
