/*
 * Draws a single-line status strip. The dot colour, label text and label colour all come from one
 * Boolean read from the supplied State. Because that value is read inside the composable, Compose
 * recomposes the row whenever the State changes, so callers flip the flag instead of rebuilding
 * the row.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Holds only a read-only State, so the owner of the underlying mutable state decides when the row
 * shows online or offline.
 */
internal class BackendStatusRow(
    private val isBackendOnlineState: State<Boolean>
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // This is read once per composition so that the dot, the label and the text colour below
        // always agree with each other.
        var backendOnline = isBackendOnlineState.value
        var indicatorColor = Color(if (backendOnline) 0xFF10B981 else 0xFFEF4444)
        var indicatorHexStr = if (backendOnline) "Backend Connected • Gemini AI Engine Ready" else "Backend Offline • Operating in Local Mode"
        
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(
                        color = indicatorColor,
                        shape = CircleShape
                    )
            )
            // A fixed 8 dp gap separates the dot from the label.
            Spacer(modifier = Modifier.width(8.dp))
            
            val onlineTextColor = if (backendOnline) 0xFF065F46 else 0xFF991B1B
            val statusTextStyleColor = Color(onlineTextColor)
            
            // The label is limited to one line with an ellipsis, so long wording on a narrow
            // screen is cut off rather than wrapped.
            Text(
                text = indicatorHexStr,
                color = statusTextStyleColor,
                fontSize = 11.5.sp,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
