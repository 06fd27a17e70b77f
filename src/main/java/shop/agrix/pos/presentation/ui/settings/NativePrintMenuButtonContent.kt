/*
 * Builds the row content for a native print-menu control: a 16 dp print icon, an 8 dp gap, then
 * bold 12.5 sp text.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Print
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object NativePrintMenuButtonContent {
    /**
     * The icon tint and text color are the same value, so both must be changed together to keep
     * them matching. The label begins with escaped characters and sets no maxLines, so in a narrow
     * row it wraps instead of being cut off. The icon's description is null, leaving the text as
     * the only spoken label.
     */
    val nativePrintButtonContent: @Composable RowScope.() -> Unit = {
        val icon =
            Icons.Default.Print
        val contentDescription = null
        val modifier = Modifier.size(
            16.dp,
        )
        Icon(
            icon,
            contentDescription,
            modifier,
            Color(0xFF6EE7B7),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            "\uD83D\uDDA8\uFE0F Open Native Wi-Fi Print Menu",
            color = Color(0xFF6EE7B7),
            fontSize = 12.5.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
