/*
 * Runs a cloud restore for one chosen backup and streams status text into shared Compose state
 * through a progress reporter. It then clears that progress state, and either shows the failure
 * message or reloads local data and closes the dialog.
 */
package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.backup.R2BackupItem
import shop.agrix.pos.data.backup.R2BackupService

suspend fun restoreCloudBackup(r2BackupService: R2BackupService, item: R2BackupItem, app: AgrixApplication, context: Context, cloudRestoreProgress: MutableState<String>, isCloudRestoring: MutableState<Boolean>, showCloudRestoreDialog: MutableState<Boolean>): Unit {
  val reporter = CloudRestoreProgressReporter(cloudRestoreProgress)
  val res = r2BackupService.restoreFromCloud(item.key, reporter)
  // Both values are reset before the result is checked, so the progress indicator and status text
  // end on success and on failure alike.
  isCloudRestoring.value = false
  cloudRestoreProgress.value = ""
  if (!res.success) {
    Toast.makeText(context, res.message, Toast.LENGTH_LONG).show()
  } else {
    // The reload uses the current tenant id and runs before the dialog closes, so screens see the
    // restored rows; on failure the dialog stays open.
    KendraDataStore.reloadFromDatabase(app.database, app.securityManager.tenantId)
    Toast.makeText(context, res.message, Toast.LENGTH_LONG).show()
    showCloudRestoreDialog.value = false
  }
}
