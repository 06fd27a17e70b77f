/*
 * Fills a Button's row with content that depends on the out-of-stock flag captured at
 * construction. When the flag is set it shows only a small bold "Out of Stock" text in a muted
 * color; otherwise it shows an add icon, a small gap and a bold "Add" label. Because the flag is
 * fixed per instance, a change in stock needs a new instance. The RowScope receiver is never used.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A lambda callback passed as a function parameter.
 *
 */
internal class AddButtonContent(
    val `$isOutOfStock`: Boolean
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(`$this$Button`: RowScope) {
        if (`$isOutOfStock`) {
            Text(
                text = "Out of Stock",
                color = Color(0xFF9CA3AF),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        } else {
            // A null contentDescription makes screen readers skip the icon, so the "Add" text
            // carries the meaning.
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
            // Keeps the icon and the label 4dp apart inside the row.
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = "Add",
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
