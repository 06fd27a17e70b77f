/*
 * Renders an icon button that flips the password-visible flag in the shared state, reading and
 * writing it only through getLoginPasswordVisible and setLoginPasswordVisible.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.MutableState

internal class PasswordVisibilityButton(val passwordVisibleState: MutableState<Boolean>) {
  @Composable
  operator fun invoke() {
      IconButton(onClick = {
        setLoginPasswordVisible(passwordVisibleState,(!getLoginPasswordVisible(passwordVisibleState)))
      }) {
          // The icon shows the action a tap will take: VisibilityOff while the flag reads true,
          // Visibility otherwise, with the same description in both cases.
          Icon(imageVector = if (getLoginPasswordVisible(passwordVisibleState)) Icons.Default.VisibilityOff else Icons.Default.Visibility, contentDescription = "Toggle password")
      }
  }
}
