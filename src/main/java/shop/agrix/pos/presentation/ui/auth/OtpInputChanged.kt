/*
 * Handles OTP text changes, accepting input only up to six characters.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

class OtpInputChanged(
    private val emailOtpState: MutableState<String>,
    private val otpVerifiedState: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Longer input is ignored entirely; setOtpVerified gets true only at exactly six
        // characters, so "12345" gives false.
        if (value.length <= 6) {
            setEmailOtp(emailOtpState, value)
            setOtpVerified(otpVerifiedState, value.length == 6)
        }
    }
}
