/*
 * Wraps the backup as a plain () -> Unit so a click handler can start it without suspending. Each
 * call launches a new coroutine in the given scope and builds a fresh InventoryBackupJob from the
 * same state holders. Every run therefore writes to the same UI state.
 */
package shop.agrix.pos.presentation.ui.inventory

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.data.backup.R2BackupItem
import shop.agrix.pos.data.backup.R2BackupService

internal class InventoryBackupLauncher(
    private val scope: CoroutineScope,
    private val r2BackupService: R2BackupService,
    private val context: Context,
    private val isBackingUp: MutableState<Boolean>,
    private val backupProgressStatus: MutableState<String>,
    private val lastInventoryBackupTime: MutableState<String>,
    private val lastInventoryBackupSize: MutableState<String>,
    private val availableSnapshots: MutableState<List<R2BackupItem>>
) : () -> Unit {
    /**
     * Returns at once; the backup continues in the launched coroutine and stops if the scope is
     * cancelled.
     */
    override fun invoke() {
        scope.launch {
            InventoryBackupJob(
                r2BackupService = r2BackupService,
                context = context,
                isBackingUp = isBackingUp,
                backupProgressStatus = backupProgressStatus,
                lastInventoryBackupTime = lastInventoryBackupTime,
                lastInventoryBackupSize = lastInventoryBackupSize,
                availableSnapshots = availableSnapshots
            ).run()
        }
    }
}
