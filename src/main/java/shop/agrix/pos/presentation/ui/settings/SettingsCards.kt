package shop.agrix.pos.presentation.ui.settings

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.backup.R2BackupItem
import shop.agrix.pos.data.backup.R2BackupService
import shop.agrix.pos.data.local.entity.SyncQueueEntity
import shop.agrix.pos.data.sync.SyncManager
import shop.agrix.pos.presentation.ui.SyncQueueRunner

/** Cloud backup card of the settings screen: auto-backup switch, last backups, backup and restore. */
@Composable
internal fun CloudBackupCard(
    app: AgrixApplication,
    lastLocalBackupTime: String?, onLastLocalBackupTimeChange: (String?) -> Unit,
    lastLocalBackupSize: String?, onLastLocalBackupSizeChange: (String?) -> Unit,
    lastCloudBackupTime: String?, onLastCloudBackupTimeChange: (String?) -> Unit,
    lastCloudBackupSize: String?, onLastCloudBackupSizeChange: (String?) -> Unit,
    backupProgressStatus: String, onBackupProgressStatusChange: (String) -> Unit,
    isCloudBackingUp: Boolean, onCloudBackingUpChange: (Boolean) -> Unit,
    isCloudRestoring: Boolean, onCloudRestoringChange: (Boolean) -> Unit,
    scope: CoroutineScope,
    r2BackupService: R2BackupService,
    context: Context,
    showCloudRestoreDialog: Boolean, onShowCloudRestoreDialogChange: (Boolean) -> Unit,
    isLoadingCloudBackups: Boolean, onLoadingCloudBackupsChange: (Boolean) -> Unit,
    cloudBackupsList: List<R2BackupItem>, onCloudBackupsListChange: (List<R2BackupItem>) -> Unit,
    autoBackupEnabled: Boolean, onAutoBackupEnabledChange: (Boolean) -> Unit,
) {
    val backingUp = holderOf({ isCloudBackingUp }, onCloudBackingUpChange)
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Cloud Backup (R2)", fontWeight = FontWeight.Bold, fontSize = 16.sp, color = Color(0xFF111827))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Daily auto-backup (9 PM)", modifier = Modifier.weight(1f), fontSize = 13.sp)
            Switch(
                checked = autoBackupEnabled,
                onCheckedChange = AutoBackupToggle(r2BackupService, holderOf({ autoBackupEnabled }, onAutoBackupEnabledChange))
            )
        }
        Text("Cloud: ${lastCloudBackupTime ?: "-"} • ${lastCloudBackupSize ?: "-"}", fontSize = 12.sp, color = Color(0xFF4B5563))
        Text("Local: ${lastLocalBackupTime ?: "-"} • ${lastLocalBackupSize ?: "-"}", fontSize = 12.sp, color = Color(0xFF4B5563))
        if (backupProgressStatus.isNotBlank()) {
            Text(backupProgressStatus, fontSize = 12.sp, color = Color(0xFF16A34A))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(
                onClick = StartCloudBackup(
                    scope, backingUp, holderOf({ backupProgressStatus }, onBackupProgressStatusChange), r2BackupService, context,
                    holderOf({ lastCloudBackupTime }, onLastCloudBackupTimeChange), holderOf({ lastCloudBackupSize }, onLastCloudBackupSizeChange),
                    holderOf({ lastLocalBackupTime }, onLastLocalBackupTimeChange), holderOf({ lastLocalBackupSize }, onLastLocalBackupSizeChange)
                ),
                enabled = !isCloudBackingUp && !isCloudRestoring,
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF16A34A))
            ) { with(BackupButtonContent(backingUp)) { invoke() } }
            OutlinedButton(
                onClick = ShowCloudRestoreAction(
                    scope, holderOf({ showCloudRestoreDialog }, onShowCloudRestoreDialogChange),
                    holderOf({ isLoadingCloudBackups }, onLoadingCloudBackupsChange), r2BackupService,
                    holderOf({ cloudBackupsList }, onCloudBackupsListChange)
                ),
                enabled = !isCloudBackingUp && !isCloudRestoring,
                modifier = Modifier.weight(1f)
            ) { Text("Restore from Cloud", fontSize = 12.sp) }
        }
    }
}

/** One row of the cloud restore dialog: [CloudRestoreItemRow] over the screen's values and setters. */
@Composable
internal fun CloudBackupItemRow(
    item: R2BackupItem,
    isCloudRestoring: Boolean,
    onCloudRestoringChange: (Boolean) -> Unit,
    scope: CoroutineScope,
    onCloudRestoreProgressChange: (String) -> Unit,
    r2BackupService: R2BackupService,
    app: AgrixApplication,
    context: Context,
    onShowCloudRestoreDialogChange: (Boolean) -> Unit,
) = CloudRestoreItemRow(
    item, holderOf({ isCloudRestoring }, onCloudRestoringChange), scope, holderOf({ "" }, onCloudRestoreProgressChange),
    r2BackupService, app, context, holderOf({ true }, onShowCloudRestoreDialogChange)
)

/** Offline & sync card: connection, pending counts and tasks of the sync queue, and Sync Now. */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun SyncStatusCard(
    isOnline: Boolean,
    isSyncing: Boolean,
    pendingSyncCount: Int,
    pendingBillsCount: Int,
    pendingDocsCount: Int,
    pendingKhataCount: Int,
    pendingTasks: List<SyncQueueEntity>,
    scope: CoroutineScope,
    syncManager: SyncManager,
    context: Context,
    autoSyncEnabled: Boolean,
    onAutoSyncEnabledChange: (Boolean) -> Unit,
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Offline & Sync", fontWeight = FontWeight.Bold, fontSize = 16.sp, color = Color(0xFF111827))
        Text(
            if (isOnline) "● Online" else "● Offline",
            color = if (isOnline) Color(0xFF16A34A) else Color(0xFFDC2626), fontSize = 13.sp
        )
        Text("Pending sync: $pendingSyncCount", fontWeight = FontWeight.SemiBold, fontSize = 13.sp)
        Text("Bills: $pendingBillsCount • Khata: $pendingKhataCount • Documents: $pendingDocsCount", fontSize = 12.sp, color = Color(0xFF4B5563))
        for (task in pendingTasks) {
            Text("${task.transactionType} (${task.status})", fontSize = 11.sp, color = Color(0xFF6B7280))
        }
        Button(onClick = SyncQueueRunner(scope, syncManager), enabled = !isSyncing, modifier = Modifier.fillMaxWidth()) {
            Text(if (isSyncing) "Syncing..." else "Sync Now")
        }
    }
}

/** Language choice: one radio row per language. */
@Composable
internal fun LanguageCard(languages: List<String>, selectedLanguage: String, onSelect: (String) -> Unit) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text("Language", fontWeight = FontWeight.Bold, fontSize = 16.sp, color = Color(0xFF111827))
        for (lang in languages) {
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onSelect(lang) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(selected = lang == selectedLanguage, onClick = { onSelect(lang) })
                Text(lang, fontSize = 14.sp)
            }
        }
    }
}

/** Row that opens the printer settings screen. */
@Composable
internal fun PrinterSettingsCard(onNavigateToPrinterSettings: () -> Unit) {
    ListItem(
        headlineContent = { Text("Wi-Fi & POS Printers", fontWeight = FontWeight.Medium) },
        supportingContent = { Text("Hardware & POS Terminals", fontSize = 12.sp) },
        trailingContent = { Icon(Icons.Default.KeyboardArrowRight, contentDescription = null) },
        modifier = Modifier.clickable { onNavigateToPrinterSettings() }
    )
}
