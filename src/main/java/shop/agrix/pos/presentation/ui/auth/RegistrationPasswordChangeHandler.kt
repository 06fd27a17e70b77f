package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

/**
 * Stores the text as typed, with no trimming or length limit.
 */
class RegistrationPasswordChangeHandler(private val passwordState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) = setPassword(passwordState, value)
}
