/*
 * Builds the restore button's click handler, which opens the confirm dialog only when a snapshot
 * key is selected and otherwise shows a short toast asking for one.
 */
package shop.agrix.pos.presentation.ui.inventory

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

internal fun openRestoreConfirmClick(
    context: Context,
    showRestoreConfirmDialog: MutableState<Boolean>,
    selectedSnapshotKey: MutableState<String?>
): () -> Unit = {
        if (selectedSnapshotKey.value != null) {
            showRestoreConfirmDialog.value = true
        } else {
            Toast.makeText(context, "Please tap a snapshot above to select it", Toast.LENGTH_SHORT).show()
        }
    }
