/*
 * Stores each reported backup progress message in state, replacing the previous message.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

internal class BackupStatusUpdate(private val backupProgressStatusState: MutableState<String>) : (String) -> Unit {
    override fun invoke(status: String) {
        backupProgressStatusState.value = status
    }
}
