/*
 * Zero-argument action that opens the cloud-restore dialog and loads the backup list into shared
 * Compose state inside the given coroutine scope.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import shop.agrix.pos.data.backup.R2BackupItem
import shop.agrix.pos.data.backup.R2BackupService

internal class ShowCloudRestoreAction(
    private val coroutineScope: CoroutineScope,
    private val showCloudRestoreDialog: MutableState<Boolean>,
    private val isLoadingCloudBackups: MutableState<Boolean>,
    private val r2BackupService: R2BackupService,
    private val cloudBackupsList: MutableState<List<R2BackupItem>>
) : () -> Unit {
    override fun invoke() {
        showCloudRestoreDialog.value = true
        // Set before the launch, so the dialog that opens in this same step shows loading until
        // the fetch returns.
        isLoadingCloudBackups.value = true
        coroutineScope.launch {
            val backups = r2BackupService.listCloudBackups()
            cloudBackupsList.value = backups
            // Cleared only after the list has been stored.
            isLoadingCloudBackups.value = false
        }
    }
}
