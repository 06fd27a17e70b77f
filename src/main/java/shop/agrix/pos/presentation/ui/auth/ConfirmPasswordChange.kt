/*
 * Callback that overwrites the confirm-password state with every string passed in, with no
 * checking or trimming.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
internal class ConfirmPasswordChange(private val confirmPassword: MutableState<String>) : (String) -> Unit {
    override fun invoke(
        it: String,
    ) {
        confirmPassword.value = it
    }
}
