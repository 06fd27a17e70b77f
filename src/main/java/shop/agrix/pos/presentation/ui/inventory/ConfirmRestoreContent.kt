/*
 * Renders the confirmation panel for restoring an inventory snapshot inside a caller's Column, and
 * switches its wording, colors and button label between safe reconcile and full wipe modes by
 * reconcileWithSales. Cancel only hides the dialog. Confirm hides it and, when a snapshot key is
 * selected, launches a coroutine on the given scope that calls restoreInventorySafely and streams
 * progress text into backupProgressStatus. When that call returns, the coroutine clears
 * isRestoring, closes the backup modal and shows the result message as a toast. The caller owns
 * every MutableState here, so writes made here recompose other readers such as RestoreButtonLabel.
 */
package shop.agrix.pos.presentation.ui.inventory

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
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

import shop.agrix.pos.data.backup.R2BackupService

/**
 * Dark gray used for the Cancel label, and internal so it is visible across the module.
 */
internal val TextDark = Color(0xFF1F2937)

/**
 * The ColumnScope receiver means this can only be called from inside a Column's content.
 */
@Composable
internal fun ColumnScope.ConfirmRestoreContent(
    coroutineScope: CoroutineScope,
    showRestoreConfirmDialog: MutableState<Boolean>,
    selectedSnapshotKey: MutableState<String?>,
    r2BackupService: R2BackupService,
    context: Context,
    isRestoring: MutableState<Boolean>,
    reconcileWithSales: MutableState<Boolean>,
    backupProgressStatus: MutableState<String>,
    showBackupModal: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.padding(12.dp)
    ) {
        // Reading reconcileWithSales.value here and below ties the title, body, colors and confirm
        // label to the current mode, so toggling it recomposes all of them together.
        Text(
            if (reconcileWithSales.value) "🛡️ Confirm Safe Reconcile Restore" else "⚠️ Confirm Disaster Recovery",
            color = if (reconcileWithSales.value) Color(0xFF065F46) else Color(0xFF991B1B),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(4.dp))

        Text(
            if (reconcileWithSales.value) {
                "• Snapshot products & batches will be safely restored.\n" +
                "• Bills created before backup are protected from double-deduction.\n" +
                "• Only newer sales made after backup adjust forward."
            } else {
                "• Local inventory is completely wiped and replaced with snapshot data.\n" +
                "• Ideal for setting up a brand new device."
            },
            color = if (reconcileWithSales.value) Color(0xFF047857) else Color(0xFF7F1D1D),
            fontSize = 11.5.sp,
            lineHeight = 16.sp
        )

        Spacer(modifier = Modifier.height(10.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Closes the dialog without touching selectedSnapshotKey, so the same snapshot stays
            // selected if the dialog is reopened.
            OutlinedButton(
                onClick = { showRestoreConfirmDialog.value = false },
                shape = RoundedCornerShape(8.dp),
                modifier = Modifier.weight(1f)
            ) {
                Text("Cancel", color = TextDark, fontSize = 12.sp)
            }

            Button(
                onClick = {
                    showRestoreConfirmDialog.value = false
                    val key = selectedSnapshotKey.value ?: return@Button
                    coroutineScope.launch {
                        // Set inside the coroutine so RestoreButtonLabel shows progress until
                        // restoreInventorySafely returns.
                        isRestoring.value = true
                        // The mode is read when the coroutine runs rather than at click time. Each
                        // status string from the progress callback replaces backupProgressStatus,
                        // and only the returned object's message is kept for the toast.
                        val result = r2BackupService.restoreInventorySafely(
                            backupKey = key,
                            reconcileWithSales = reconcileWithSales.value
                        ) { status ->
                            backupProgressStatus.value = status
                        }.message
                        isRestoring.value = false
                        // Closes the surrounding backup modal once the restore returns. The toast
                        // below uses the context rather than the modal, so it still shows after
                        // the modal is gone.
                        showBackupModal.value = false
                        Toast.makeText(context, result, Toast.LENGTH_LONG).show()
                    }
                },
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (reconcileWithSales.value) Color(0xFF047857) else Color(0xFFDC2626)
                ),
                modifier = Modifier.weight(1f)
            ) {
                Text(
                    if (reconcileWithSales.value) "Safe Reconcile" else "Wipe & Restore",
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
