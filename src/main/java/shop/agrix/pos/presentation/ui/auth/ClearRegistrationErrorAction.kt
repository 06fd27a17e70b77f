/*
 * Clears the shared registration error message by writing null to its state each time this
 * no-argument action is invoked.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

/** Clears the registration error message. */
internal class ClearRegistrationErrorAction(
    private val registrationErrorMessageState: MutableState<String?>,
) : Function0<Unit> {
    override fun invoke() {
        registrationErrorMessageState.value = null
    }
}
