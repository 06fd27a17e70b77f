/*
 * Builds the row content for an add-IP control: a 16 dp add icon, a 4 dp gap, then one line of
 * bold 13 sp text.
 */
package shop.agrix.pos.presentation.ui.settings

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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object AddIpButtonContent {
    /**
     * Typed as a RowScope extension, so it can only be invoked inside a Row-based slot such as a
     * Material button's content. The icon's content description is null, so accessibility services
     * announce only the text label.
     */
    val addIpButtonContent: @Composable RowScope.() -> Unit = {
        val icon =
            Icons.Default.Add
        val contentDescription = null
        val modifier = Modifier.size(
            16.dp,
        )
        Icon(
            icon,
            contentDescription,
            modifier,
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            "+ Add IP",
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
    }
}
