package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class OtpInputChangeHandler(val otpInputState: MutableState<String>) : Function1<String, Unit> {
  override fun invoke(value: String) {
    // Input longer than six characters is ignored
    if (value.length <= 6) {
      // An over-long change is dropped whole, so pasting seven characters keeps the old value.
      setLoginOtpInput(otpInputState, value.toString())
    }
  }
}
