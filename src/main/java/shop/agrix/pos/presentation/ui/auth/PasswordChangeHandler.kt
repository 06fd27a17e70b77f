/*
 * Hands each edited password to setLoginPassword with the held password state, with no trimming or
 * length check.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class PasswordChangeHandler(val passwordState: MutableState<String>) : Function1<String, Unit> {
  override fun invoke(value: String) {
    setLoginPassword(passwordState, value.toString())
  }
}
