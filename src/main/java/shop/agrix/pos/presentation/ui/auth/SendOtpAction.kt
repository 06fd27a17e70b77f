/*
 * Starts the OTP step by marking the code as sent, setting a 60-second countdown, and then asking
 * onSendOtp to send to the trimmed email or phone.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class SendOtpAction(val onSendOtp: Function1<String, Unit>, val otpSentState: MutableState<Boolean>, val otpCountdownState: MutableIntState, val emailOrPhoneState: MutableState<String>) : Function0<Unit> {
  override fun invoke() {
    setLoginOtpSent(otpSentState, true)
    setLoginOtpCountdown(otpCountdownState, 60)
    onSendOtp(getLoginEmailOrPhone(emailOrPhoneState).trim())
  }
}
