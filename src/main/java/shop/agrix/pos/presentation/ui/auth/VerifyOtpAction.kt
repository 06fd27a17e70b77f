/*
 * Passes the trimmed email or phone and the untrimmed OTP input to onVerifyOtp; nothing here
 * checks the code's length or emptiness.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class VerifyOtpAction(val onVerifyOtp: Function2<String, String, Unit>, val emailOrPhoneState: MutableState<String>, val otpInputState: MutableState<String>) : Function0<Unit> {
  override fun invoke() {
    onVerifyOtp.invoke(getLoginEmailOrPhone(emailOrPhoneState).trim(), getLoginOtpInput(otpInputState))
  }
}
