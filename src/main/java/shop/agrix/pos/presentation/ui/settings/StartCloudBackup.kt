/*
 * Runs a combined local and cloud backup from the settings UI. The busy flag and a starting status
 * are set synchronously. The coroutine then calls the service with a callback that streams status
 * text into state and clears both when the call returns. It also copies the service's latest cloud
 * and local backup time and size into UI state and shows the result message in a toast.
 */
package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import shop.agrix.pos.data.backup.R2BackupService

internal class StartCloudBackup(
    private val coroutineScope: CoroutineScope,
    private val isCloudBackingUp: MutableState<Boolean>,
    private val backupProgressStatus: MutableState<String>,
    private val r2BackupService: R2BackupService,
    private val context: Context,
    private val lastCloudBackupTime: MutableState<String?>,
    private val lastCloudBackupSize: MutableState<String?>,
    private val lastLocalBackupTime: MutableState<String?>,
    private val lastLocalBackupSize: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // Set before the launch so the busy button content shows immediately.
        isCloudBackingUp.value = true
        backupProgressStatus.value = "Backing up to Local & R2 Cloud..."
        coroutineScope.launch {
            val result = r2BackupService.performCloudBackup(BackupProgressCallback(backupProgressStatus))
            isCloudBackingUp.value = false
            backupProgressStatus.value = ""
            // These are read only after the backup call has returned.
            lastCloudBackupTime.value = r2BackupService.lastBackupTime
            lastCloudBackupSize.value = r2BackupService.lastBackupSize
            lastLocalBackupTime.value = r2BackupService.lastLocalBackupTime
            lastLocalBackupSize.value = r2BackupService.lastLocalBackupSize
            // 1 == Toast.LENGTH_LONG
            Toast.makeText(context, result.message, 1).show()
        }
    }
}
