package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.backup.R2BackupItem
import shop.agrix.pos.data.backup.R2BackupService

@Suppress("PackageName")
internal class CloudRestoreClickAction(
    private val coroutineScope: CoroutineScope,
    private val isCloudRestoring: MutableState<Boolean>,
    private val cloudRestoreProgress: MutableState<String>,
    private val r2BackupService: R2BackupService,
    private val item: R2BackupItem,
    private val app: AgrixApplication,
    private val context: Context,
    private val showCloudRestoreDialog: MutableState<Boolean>
) : () -> Unit {
    /**
     * The busy flag is set before the coroutine starts, so every row's Restore button is disabled
     * at once and a second restore cannot begin while this one runs.
     */
    override operator fun invoke() {
        isCloudRestoring.value = true
        cloudRestoreProgress.value = "Restoring from cloud..."
        coroutineScope.launch {
            // The backup's rows go back through Room and the in-memory store is reloaded; the busy
            // flag and the progress text are cleared whatever the result.
            restoreCloudBackup(r2BackupService, item, app, context, cloudRestoreProgress, isCloudRestoring, showCloudRestoreDialog)
        }
    }
}
