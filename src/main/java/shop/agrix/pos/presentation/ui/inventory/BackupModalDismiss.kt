/*
 * Hides the backup modal unconditionally, without checking whether a backup or restore is running.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

internal class BackupModalDismiss(private val showBackupModalState: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showBackupModalState.value = false
    }
}
