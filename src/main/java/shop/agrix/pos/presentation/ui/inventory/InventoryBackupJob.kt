/*
 * Runs one inventory backup through R2BackupService and mirrors its progress and result into
 * Compose state shared with the UI. It sets the busy flag and passes each status update from the
 * service callback into backupProgressStatus. When the service returns, it clears both values. On
 * success it then copies the last backup time and size and reloads the snapshot list. A toast
 * shows the result either way.
 */
package shop.agrix.pos.presentation.ui.inventory

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import shop.agrix.pos.data.backup.R2BackupItem
import shop.agrix.pos.data.backup.R2BackupService

internal class InventoryBackupJob(
    private val r2BackupService: R2BackupService,
    private val context: Context,
    private val isBackingUp: MutableState<Boolean>,
    private val backupProgressStatus: MutableState<String>,
    private val lastInventoryBackupTime: MutableState<String>,
    private val lastInventoryBackupSize: MutableState<String>,
    private val availableSnapshots: MutableState<List<R2BackupItem>>
) {
    /**
     * Suspends until performInventoryBackup and, on success, listCloudBackups have returned, so it
     * must be called from a coroutine.
     */
    suspend fun run() {
        isBackingUp.value = true
        backupProgressStatus.value = "Backing up inventory to R2..."
        val result = r2BackupService.performInventoryBackup { status ->
            backupProgressStatus.value = status
        }
        // Reset before the success check, so the label goes back to idle after both outcomes.
        isBackingUp.value = false
        backupProgressStatus.value = ""
        if (result.success) {
            // A null time or size from the service becomes an empty string.
            lastInventoryBackupTime.value = r2BackupService.lastInventoryBackupTime ?: ""
            lastInventoryBackupSize.value = r2BackupService.lastInventoryBackupSize ?: ""
            Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
            // The list is only refreshed after a success, so the new backup appears; after a
            // failure the old list stays.
            val snapshots = r2BackupService.listCloudBackups()
            availableSnapshots.value = snapshots
        } else {
            Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
        }
    }
}
