/*
 * Flips password visibility by passing the negation of isPasswordVisible to setPasswordVisible.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

class PasswordVisibilityToggle(private val passwordVisibleState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() = setPasswordVisible(passwordVisibleState, !isPasswordVisible(passwordVisibleState))
}
