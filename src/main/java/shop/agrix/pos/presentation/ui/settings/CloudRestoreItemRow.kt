/*
 * Renders one cloud backup as a row, with the file name, size and modified time on the left and a
 * Restore button on the right. Clicking runs a CloudRestoreClickAction bound to this item. That
 * action raises the busy flag and launches the restore in the given scope. While the flag is true,
 * this button and any row reading the same state stay disabled.
 */
package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.backup.R2BackupItem
import shop.agrix.pos.data.backup.R2BackupService

@Suppress("PackageName")
@Composable
internal fun CloudRestoreItemRow(
    item: R2BackupItem,
    isCloudRestoring: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    cloudRestoreProgress: MutableState<String>,
    r2BackupService: R2BackupService,
    app: AgrixApplication,
    context: Context,
    showCloudRestoreDialog: MutableState<Boolean>
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Weight 1 lets the text take all the width the button leaves, so the button stays at the
        // right edge.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start
        ) {
            // One line with an ellipsis, so a long file name cannot make the row taller.
            Text(item.fileName, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF111827), maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The bullet separates the size and modified-time strings exactly as the item supplies
            // them.
            Text("Size: ${item.sizeFormatted} \u2022 ${item.lastModified}", fontSize = 10.5.sp, color = Color(0xFF6B7280))
        }
        Spacer(Modifier.width(8.dp))
        // A new action is built on each recomposition for this item. Because enabled reads the
        // busy flag, flipping it recomposes the row, which blocks a second restore until the flag
        // is cleared.
        Button(
            onClick = CloudRestoreClickAction(
                coroutineScope,
                isCloudRestoring,
                cloudRestoreProgress,
                r2BackupService,
                item,
                app,
                context,
                showCloudRestoreDialog
            ),
            modifier = Modifier.height(32.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A34A)),
            shape = RoundedCornerShape(6.dp),
            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 4.dp),
            enabled = !(isCloudRestoring.value)
        ) {
            Text("Restore", fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
