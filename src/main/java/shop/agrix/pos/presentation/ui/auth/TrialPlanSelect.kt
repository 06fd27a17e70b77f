/*
 * No-argument callback that switches the selected plan code to the fixed trial code, replacing any
 * prior selection.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
private class TrialPlanSelect(private val selectedPlanCode: MutableState<String>) : () -> Unit {
    override fun invoke() {
        selectedPlanCode.value = "TRIAL_7D"
    }
}
