package shop.agrix.pos.presentation.ui.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// ── Password visibility toggle on RegistrationScreen ─

@Suppress("FunctionName")
internal class RegistrationPasswordVisibilityButton(
    private val passwordVisible: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Remembered once, so clicks keep the same lambda; it reads the state when clicked, so
        // each tap flips the current value.
        val onToggle = remember { { passwordVisible.value = !passwordVisible.value } }
        IconButton(onClick = onToggle) {
            Icon(
                imageVector =
                    if (passwordVisible.value) {
                        // The icon shows the action a tap will take: "hide" while the password is
                        // visible.
                        Icons.Default.VisibilityOff
                    } else {
                        Icons.Default.Visibility
                    },
                contentDescription = null,
            )
        }
    }
}
