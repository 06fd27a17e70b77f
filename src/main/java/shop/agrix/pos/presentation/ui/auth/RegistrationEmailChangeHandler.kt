package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

/**
 * Stores raw text; requests trim it, but the sent-OTP toast shows it untrimmed.
 */
class RegistrationEmailChangeHandler(private val emailState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) = setEmail(emailState, value)
}
