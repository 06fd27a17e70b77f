package shop.agrix.pos.presentation.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState

internal class ResendOtpLabel(val otpCountdownState: MutableIntState) : Function3<RowScope, Composer, Int, Unit> {
  override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
    // Skip only when the changed bits report stable inputs and the composer allows skipping;
    // otherwise the label is recomposed.
    if (changed and 0x51 == 0x10 && composer.skipping) {
      composer.skipToGroupEnd()
    }else {
      if (androidx.compose.runtime.isTraceInProgress()) {
        androidx.compose.runtime.traceEventStart(-1646625647, changed, -1, "shop.agrix.pos.presentation.ui.auth.LoginScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AuthScreens.kt:503)")
      }
      // A positive countdown shows the seconds left, e.g. 42 gives "Resend OTP in 42s". Zero or
      // below gives "Resend OTP Now".
      Text(text = if (getLoginOtpCountdown(otpCountdownState) > 0) "Resend OTP in ${getLoginOtpCountdown(otpCountdownState)}s" else "Resend OTP Now")
      if (androidx.compose.runtime.isTraceInProgress()) {
        androidx.compose.runtime.traceEventEnd()
      }
    }
  }
}
