/*
 * Defines a composable delete icon drawn at 17 dp with a fixed grey tint instead of the theme's
 * content color.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object DeletePrinterButtonContent {
    /**
     * The content description is set, so screen readers announce this icon. The add and print
     * icons pass null because their adjacent text already carries the meaning.
     */
    val deleteIcon: @Composable () -> Unit = {
        val imageVector =
            Icons.Default.Delete
        val contentDescription =
            "Delete"
        val modifier = Modifier.size(
            17.dp,
        )
        Icon(
            imageVector,
            contentDescription,
            modifier,
            Color(0xFF9CA3AF),
        )
    }
}
