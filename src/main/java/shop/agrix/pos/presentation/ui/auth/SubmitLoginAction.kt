/*
 * Submits a password login by raising the submitting flag, scheduling it to drop after three
 * seconds in the given scope, and calling onPasswordLogin at once.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SubmitLoginAction(val scope: CoroutineScope, val onPasswordLogin: Function2<String, String, Unit>, val isSubmittingState: MutableState<Boolean>, val emailOrPhoneState: MutableState<String>, val passwordState: MutableState<String>) : Function0<Unit> {
  override fun invoke() {
    setLoginSubmitting(isSubmittingState, true)
    // Clear the submitting flag again after three seconds
    scope.launch {
      delay(3000)
      setLoginSubmitting(isSubmittingState, false)
    }
    // Both values are trimmed, so a password of " abc " is sent as "abc".
    onPasswordLogin.invoke(getLoginEmailOrPhone(emailOrPhoneState).trim(), getLoginPassword(passwordState).trim())
  }
}
