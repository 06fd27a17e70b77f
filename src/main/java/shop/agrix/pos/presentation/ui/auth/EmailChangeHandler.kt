/*
 * Forwards every edit of the email-or-phone field, untrimmed and unchecked, to
 * setLoginEmailOrPhone with the held state.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class EmailChangeHandler(val emailOrPhoneState: MutableState<String>) : Function1<String, Unit> {
  override fun invoke(value: String) {
    setLoginEmailOrPhone(emailOrPhoneState, value.toString())
  }
}
