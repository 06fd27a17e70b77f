/*
 * Composable verify-button label, written as a RowScope extension so it can sit inside a button's
 * row content.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

class VerifyButtonLabel(
    private val checkingState: MutableState<Boolean>,
    private val otpRequestedState: MutableState<Boolean>,
) {
    @Composable
    operator fun RowScope.invoke() {
    Text(
        text = when {
            isCheckingOrSending(checkingState) -> "Checking..."
            isOtpRequested(otpRequestedState) -> "Resend"
            else -> "Verify"
        },
        fontSize = 12.sp
    )
}
}
