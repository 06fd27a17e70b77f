/*
 * Supplies a RowScope content slot whose only child is bold 11.5 sp text, with no icon and no line
 * limit, unlike the add-IP content.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object AddToPosButtonContent {
    val addToPosButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            "+ Add to POS",
            fontSize = 11.5.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
