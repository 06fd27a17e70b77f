/*
 * Closes the backup modal only when neither a backup nor a restore is running; otherwise the call
 * does nothing.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

internal class BackupModalCloseGuard(
    private val isBackingUpState: MutableState<Boolean>,
    private val isRestoringState: MutableState<Boolean>,
    private val showBackupModalState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!isBackingUpState.value && !isRestoringState.value) {
            showBackupModalState.value = false
        }
    }
}
