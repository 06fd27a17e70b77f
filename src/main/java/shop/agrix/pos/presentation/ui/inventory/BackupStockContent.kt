/*
 * Shows the stock backup card: when inventory was last backed up to the cloud, any progress
 * message, and a button that runs a CSV backup. All state lives in MutableState holders owned by
 * the caller, so the caller sees every flag and value this card writes. The isBackingUp and
 * isRestoring flags together decide whether the button is enabled. A click sets the busy flag and
 * a status message, then calls backupFullCsv in a coroutine. On success it stores the formatted
 * time and size, clears the flag and refreshes the snapshot list; on failure it shows the error
 * message and clears the flag.
 */
package shop.agrix.pos.presentation.ui.inventory

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.data.backup.R2BackupItem
import shop.agrix.pos.data.backup.R2BackupService

@Composable
internal fun ColumnScope.BackupStockContent(
    lastInventoryBackupTime: MutableState<String?>,
    backupProgressStatus: MutableState<String>,
    isBackingUp: MutableState<Boolean>,
    isRestoring: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    r2BackupService: R2BackupService,
    context: Context,
    lastInventoryBackupSize: MutableState<String>,
    availableSnapshots: MutableState<List<R2BackupItem>>,
) {
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
    Text("Backup Current Stock to Cloud", color = Color(0xFF166534), fontSize = 14.sp, fontWeight = FontWeight.Bold)
    Text(
        "Uploads all products, batches, and stock levels to secure cloud snapshot. Fast & encrypted.",
        color = Color(0xFF15803D), fontSize = 12.sp, modifier = Modifier.padding(vertical = 4.dp)
    )

    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text("Last Cloud Backup:", color = Color(0xFF374151), fontSize = 11.5.sp)
    // A null time shows "Never" in grey; any stored time shows in green.
    Text(
            lastInventoryBackupTime.value ?: "Never",
            color = if (lastInventoryBackupTime.value != null) Color(0xFF166534) else Color(0xFF6B7280),
        fontSize = 11.5.sp,
        fontWeight = FontWeight.Bold
    )
}

// The status line is hidden while the message is blank, so setting it to an empty string removes
// it.
if (backupProgressStatus.value.isNotBlank()) {
        Text(
            backupProgressStatus.value,
            color = Color(0xFF1D4ED8),
            fontSize = 11.5.sp,
            fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(bottom = 6.dp)
    )
}

Button(
    onClick = {
            if (isBackingUp.value) return@Button
            isBackingUp.value = true
    backupProgressStatus.value = "Generating CSV snapshot..."
            coroutineScope.launch {
                // backupFullCsv returns a Result, and fold splits it into the success and failure
                // branches below; both branches clear isBackingUp.
                val result = r2BackupService.backupFullCsv(context)
            result.fold(
                onSuccess = { stats ->
                    lastInventoryBackupTime.value = r2BackupService.formatTimestamp(stats.timestamp)
                    lastInventoryBackupSize.value = r2BackupService.formatFileSize(stats.fileSize)
                    backupProgressStatus.value = "Stock backup completed successfully!"
                    isBackingUp.value = false
                    coroutineScope.launch {
                        // The list refresh runs in its own coroutine after isBackingUp is cleared,
                        // so the button is enabled again without waiting for the listing. If
                        // listing throws, the error is dropped and the previous snapshot list
                        // stays.
                        try {
                    val list = r2BackupService.listCsvBackups(context)
                            // Keeps only keys that contain "stock" in any case:
                            // "inventory-STOCK.csv" is kept and "sales.csv" is dropped.
                            availableSnapshots.value = list.filter { it.key.contains("stock", ignoreCase = true) }
                    } catch (_: Exception) {}
                    }
                },
                    onFailure = { ex ->
                        backupProgressStatus.value = "Backup failed: ${ex.message}"
                        isBackingUp.value = false
                    }
                )
            }
        },
        modifier = Modifier.fillMaxWidth(),
        enabled = !isBackingUp.value && !isRestoring.value,
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF047857)),
        shape = RoundedCornerShape(8.dp)
    ) {
        // The label follows isBackingUp, so it changes back as soon as either result branch clears
        // the flag.
        Text(if (isBackingUp.value) "Backing Up in Progress..." else "Backup Stock Now", fontWeight = FontWeight.Bold)
    }
    }
}
