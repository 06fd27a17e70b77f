/*
 * Passes each edited owner name, unchanged and unfiltered, to setRegistrationOwnerName along with
 * the held owner-name state.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal class OwnerNameChangeHandler(val ownerNameState: MutableState<String>) : Function1<String, Unit> {
  override fun invoke(value: String) {
    setRegistrationOwnerName(ownerNameState, value.toString())
  }
}
