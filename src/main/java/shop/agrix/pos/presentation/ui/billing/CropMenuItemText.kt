/*
 * Shows one crop name in the dropdown menu. It is bold and in the dropdown arrow's tint when it
 * equals the selected crop, and plain otherwise.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

private class CropMenuItemText(
    private val crop: String,
    private val selectedCropState: androidx.compose.runtime.MutableState<String>
) {
    @Composable
    operator fun invoke() {
        // The match uses exact string equality, so a name differing only in case or spacing stays
        // plain.
        androidx.compose.material3.Text(
            text = crop,
            fontWeight = if (selectedCropState.value == crop) FontWeight.Bold else FontWeight.Normal,
            color = if (selectedCropState.value == crop) Color(0xFF047857) else Color(0xFF111827)
        )
    }
}
