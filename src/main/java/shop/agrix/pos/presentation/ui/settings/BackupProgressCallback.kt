/*
 * Writes each status string it receives into a Compose state, so progress messages appear in the
 * UI.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

internal class BackupProgressCallback(
    private val backupProgressStatus: MutableState<String>
) : (String) -> Unit {
    override fun invoke(status: String) {
        backupProgressStatus.value = status
    }
}
