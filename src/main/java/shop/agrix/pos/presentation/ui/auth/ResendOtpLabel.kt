/*
 * Shows a resend prompt whose wording depends on the OTP countdown held in the shared state.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState

internal class ResendOtpLabel(val otpCountdownState: MutableIntState) {
  @Composable
  operator fun invoke(rowScope: RowScope) {
      // Any positive count shows the wait, so 42 gives "Resend OTP in 42s"; zero or below gives
      // "Resend OTP Now".
      Text(text = if (getLoginOtpCountdown(otpCountdownState) > 0) "Resend OTP in ${getLoginOtpCountdown(otpCountdownState)}s" else "Resend OTP Now")
  }
}
