/*
 * Callable that stores this snapshot's key as the selected key in shared state, replacing any
 * earlier selection.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState
import shop.agrix.pos.data.backup.R2BackupItem

internal class SelectSnapshotKey(
    private val snap: R2BackupItem,
    private val selectedSnapshotKey: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        selectedSnapshotKey.value = snap.key
    }
}
