/*
 * Lays out the content of a backup button inside a Row: a small white spinner and "in progress"
 * text while a backup runs, and a bold call to action otherwise. Because it reads isBackingUp
 * during composition, the label redraws whenever InventoryBackupJob flips that flag.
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

@Composable
internal fun RowScope.InventoryBackupButtonLabel(
    isBackingUp: MutableState<Boolean>
) {
    // Reading .value here subscribes this composable to the state, so each change triggers
    // recomposition.
    if (isBackingUp.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = Color.White,
            strokeWidth = 2.dp
        )
        // RowScope places the children side by side, so this 8.dp gap sits between the spinner and
        // its text.
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "Backing up to Cloud...", color = Color.White, fontSize = 13.sp)
    } else {
        Text(
            text = "☁️ Create Cloud Backup Now",
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
