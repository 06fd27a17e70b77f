/*
 * Draws a 16dp plus icon labelled "Increase" for screen readers. The captured flag picks its tint,
 * so the icon looks active or greyed out.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A lambda callback passed as a function parameter.
 *
 */
internal class AddIconContent(
    val `$canIncrease`: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val addIcon = Icons.Default.Add
        // Only the tint reflects the flag; the icon, size and description stay the same either
        // way.
        Icon(
            imageVector = addIcon,
            contentDescription = "Increase",
            modifier = Modifier.size(16.dp),
            tint = Color(if (`$canIncrease`) 0xFF047857 else 0xFF9CA3AF)
        )
    }
}
