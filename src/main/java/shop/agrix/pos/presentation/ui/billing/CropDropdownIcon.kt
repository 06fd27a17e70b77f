/*
 * Draws the crop dropdown's arrow from the shared expanded state. It points up while the list is
 * open and down while it is closed, always in the same fixed tint.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class CropDropdownIcon(
    private val cropDropdownExpandedState: androidx.compose.runtime.MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Reading the state's value here makes this composable observe it, so flipping the state
        // redraws the arrow.
        val icon = if (cropDropdownExpandedState.value) {
            Icons.Default.KeyboardArrowUp
        } else {
            Icons.Default.KeyboardArrowDown
        }
        // With a null content description, accessibility services treat the arrow as decorative.
        androidx.compose.material3.Icon(
            imageVector = icon,
            contentDescription = null,
            tint = Color(0xFF047857)
        )
    }
}
