/*
 * Switch callback that writes the new on/off value both into Compose state and into the backup
 * service's auto-backup flag.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

import shop.agrix.pos.data.backup.R2BackupService

internal class AutoBackupToggle(
    private val r2BackupService: R2BackupService,
    private val autoBackupEnabled: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        autoBackupEnabled.value = enabled
        r2BackupService.isAutoBackupEnabled = enabled
    }
}
