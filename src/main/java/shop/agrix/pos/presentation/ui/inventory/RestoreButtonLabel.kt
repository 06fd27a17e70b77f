/*
 * Draws the restore button's contents in the caller's Row, showing a small white spinner, a gap
 * and progress text while isRestoring is true, or a bold static label otherwise.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver lets this sit directly in a Button's content lambda, which is a RowScope.
 */
@Composable
internal fun RowScope.RestoreButtonLabel(isRestoring: MutableState<Boolean>) {
        // Follows the isRestoring state set around restoreInventorySafely. The label text is the
        // same in both restore modes.
        if (isRestoring.value) {
            // The spinner is sized 16dp with a 2dp stroke so it fits beside the 13sp text, and it
            // is white to match that text.
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text("Restoring & Reconciling...", color = Color.White, fontSize = 13.sp)
        } else {
            Text(
                "🔄 Restore Selected Snapshot",
                color = Color.White,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
