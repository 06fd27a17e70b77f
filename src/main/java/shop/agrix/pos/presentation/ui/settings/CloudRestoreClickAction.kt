package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.backup.R2BackupItem
import shop.agrix.pos.data.backup.R2BackupService
import shop.agrix.pos.data.backup.R2DownloadResult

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
) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * The busy flag is set before the coroutine starts, so every row's Restore button is disabled
     * at once and a second restore cannot begin while this one runs.
     */
    override operator fun invoke() {
        isCloudRestoring.value = true
        cloudRestoreProgress.value = "Restoring from cloud..."
        coroutineScope.launch {
            // Every exit path clears the busy flag and the progress text and closes the dialog.
            // Any new branch must do the same, or the buttons stay disabled.
            val downloaded = r2BackupService.downloadBackup(item.key)
            if (downloaded is R2DownloadResult.Failure) {
                Toast.makeText(context, "Cloud download failed: ${downloaded.message}", Toast.LENGTH_LONG).show()
                isCloudRestoring.value = false
                cloudRestoreProgress.value = ""
                showCloudRestoreDialog.value = false
                return@launch
            }
            // Any result that is not Failure is cast to Success here.
            val downloadedFile = (downloaded as R2DownloadResult.Success).file
            cloudRestoreProgress.value = "Importing backup..."
            val sqliteImportResult = r2BackupService.importSqliteBackup(downloadedFile, app.database)
            if (!sqliteImportResult.success) {
                Toast.makeText(context, "Import failed: ${sqliteImportResult.message}", Toast.LENGTH_LONG).show()
                isCloudRestoring.value = false
                cloudRestoreProgress.value = ""
                showCloudRestoreDialog.value = false
                return@launch
            }
            Toast.makeText(context, "Cloud restore complete: ${item.fileName}. Please restart the app.", Toast.LENGTH_LONG).show()
            isCloudRestoring.value = false
            cloudRestoreProgress.value = ""
            showCloudRestoreDialog.value = false
        }
    }
}
