package shop.agrix.pos.presentation.ui.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda

internal class PasswordVisibilityButton(val passwordVisibleState: MutableState<Boolean>) : Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, changed: Int) {
    // Skips recomposition only when inputs are unchanged and the composer permits skipping.
    if (changed and 0xb == 0x2 && composer.skipping) {
      composer.skipToGroupEnd()
    }else {
      if (androidx.compose.runtime.isTraceInProgress()) {
        androidx.compose.runtime.traceEventStart(748572749, changed, -1, "shop.agrix.pos.presentation.ui.auth.LoginScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AuthScreens.kt:419)")
      }
      // Each tap flips the shared visibility flag, which the icon below reads.
      IconButton(onClick = {
        setLoginPasswordVisible(passwordVisibleState,(!getLoginPasswordVisible(passwordVisibleState)))
      }, content = composableLambda(composer, -1092902358, true) { iconComposer: Composer, iconChanged: Int ->
        if (iconChanged and 0xb == 0x2 && iconComposer.skipping) {
          // Same skip rule as the outer button, applied to the icon content.
          iconComposer.skipToGroupEnd()
        }else {
          if (androidx.compose.runtime.isTraceInProgress()) {
            androidx.compose.runtime.traceEventStart(-1092902358, iconChanged, -1, "shop.agrix.pos.presentation.ui.auth.LoginScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (AuthScreens.kt:420)")
          }
          // Shows VisibilityOff while the password is visible and Visibility while it is hidden,
          // so the icon follows the flag on every recomposition.
          Icon(imageVector = if (getLoginPasswordVisible(passwordVisibleState)) Icons.Default.VisibilityOff else Icons.Default.Visibility, contentDescription = "Toggle password")
          if (androidx.compose.runtime.isTraceInProgress()) {
            androidx.compose.runtime.traceEventEnd()
          }
        }
      })
      if (androidx.compose.runtime.isTraceInProgress()) {
        androidx.compose.runtime.traceEventEnd()
      }
    }
  }
}
