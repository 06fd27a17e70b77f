/*
 * Composable callable that draws a green check-circle icon only when isOtpVerified holds for the
 * held state, and emits nothing otherwise.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

class VerifiedIcon(private val otpVerifiedState: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
    if (isOtpVerified(otpVerifiedState)) {
        Icon(
            imageVector = Icons.Default.CheckCircle,
            contentDescription = "Verified",
            tint = Color(0xFF059669)
        )
    }
}
}
