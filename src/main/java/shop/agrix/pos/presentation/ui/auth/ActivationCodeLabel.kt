/*
 * Renders the activation code label, marked required unless the shared plan code is the trial one.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

private class ActivationCodeLabel(private val selectedPlanCode: MutableState<String>) {
    @Composable
    operator fun invoke() {
        // An empty plan code also counts as requiring a voucher.
        val requiresVoucher = selectedPlanCode.value != "TRIAL_7D"
        Text(if (requiresVoucher) "Activation Code *" else "Activation Code (Optional)")
    }
}
