package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import shop.agrix.pos.data.backup.R2BackupItem
import shop.agrix.pos.data.backup.R2BackupService

/**
 * Inventory cloud backup and snapshot restore, both through R2BackupService. The snapshot list is
 * loaded when the modal opens and again after each backup.
 */
@Composable
internal fun InventoryBackupModal(showBackupModal: MutableState<Boolean>, r2BackupService: R2BackupService) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val isBackingUp = remember { mutableStateOf(false) }
    val isRestoring = remember { mutableStateOf(false) }
    val backupProgressStatus = remember { mutableStateOf("") }
    val lastInventoryBackupTime = remember { mutableStateOf(r2BackupService.lastInventoryBackupTime ?: "Never") }
    val lastInventoryBackupSize = remember { mutableStateOf(r2BackupService.lastInventoryBackupSize ?: "") }
    val availableSnapshots = remember { mutableStateOf<List<R2BackupItem>>(emptyList()) }
    val reconcileWithSales = remember { mutableStateOf(true) }
    val selectedSnapshotKey = remember { mutableStateOf<String?>(null) }
    val showRestoreConfirmDialog = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { availableSnapshots.value = r2BackupService.listCloudBackups() }
    val closeGuard = BackupModalCloseGuard(isBackingUp, isRestoring, showBackupModal)
    Dialog(onDismissRequest = closeGuard) {
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Backup Current Stock to Cloud", fontWeight = FontWeight.Bold)
                Text("Last Cloud Backup: ${lastInventoryBackupTime.value} ${lastInventoryBackupSize.value}")
                if (backupProgressStatus.value.isNotBlank()) Text(backupProgressStatus.value)
                Button(
                    onClick = InventoryBackupLauncher(
                        coroutineScope, r2BackupService, context, isBackingUp, backupProgressStatus,
                        lastInventoryBackupTime, lastInventoryBackupSize, availableSnapshots
                    ),
                    enabled = !isBackingUp.value && !isRestoring.value,
                    modifier = Modifier.fillMaxWidth()
                ) { InventoryBackupButtonLabel(isBackingUp) }
                Text("Select Restore Strategy:", fontWeight = FontWeight.SemiBold)
                Row(Modifier.clickable(onClick = EnableReconcileWithSales(reconcileWithSales)), verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(reconcileWithSales.value, EnableReconcileWithSales(reconcileWithSales))
                    Text("🛡️ Safe Reconcile Mode (Recommended)")
                }
                Row(Modifier.clickable(onClick = DisableReconcileWithSales(reconcileWithSales)), verticalAlignment = Alignment.CenterVertically) {
                    RadioButton(!reconcileWithSales.value, DisableReconcileWithSales(reconcileWithSales))
                    Text("⚡ Full Disaster Recovery (Clean Replace)")
                }
                availableSnapshots.value.forEach { snap ->
                    Row(Modifier.clickable(onClick = SelectSnapshotKey(snap, selectedSnapshotKey)), verticalAlignment = Alignment.CenterVertically) {
                        RadioButton(selectedSnapshotKey.value == snap.key, SelectSnapshotKey(snap, selectedSnapshotKey))
                        Text("${snap.fileName} (${snap.sizeFormatted})")
                    }
                }
                if (showRestoreConfirmDialog.value) {
                    ConfirmRestoreContent(
                        coroutineScope, showRestoreConfirmDialog, selectedSnapshotKey, r2BackupService, context,
                        isRestoring, reconcileWithSales, backupProgressStatus, showBackupModal
                    )
                } else {
                    Button(
                        onClick = openRestoreConfirmClick(context, showRestoreConfirmDialog, selectedSnapshotKey),
                        enabled = !isBackingUp.value && !isRestoring.value,
                        modifier = Modifier.fillMaxWidth()
                    ) { RestoreButtonLabel(isRestoring) }
                }
                TextButton(onClick = closeGuard) { Text("Close") }
            }
        }
    }
}
