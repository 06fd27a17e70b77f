/*
 * Restarts the 60-second OTP countdown and asks onSendOtp for a new code for the trimmed email or
 * phone, leaving the sent flag unchanged.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class ResendOtpAction(val onSendOtp: Function1<String, Unit>, val otpCountdownState: MutableIntState, val emailOrPhoneState: MutableState<String>) : Function0<Unit> {
  override fun invoke() {
    setLoginOtpCountdown(otpCountdownState, 60)
    onSendOtp(getLoginEmailOrPhone(emailOrPhoneState).trim())
  }
}
