/*
 * Builds the cloud restore panel: the user chooses a restore strategy, picks one of the listed
 * cloud snapshots, confirms inline, and a coroutine downloads and applies that snapshot. All state
 * lives in MutableState holders passed in by the caller; this code reads the snapshot list and
 * loading flag and never writes them, while it writes the strategy, the selected key, the confirm
 * flag and the restore progress flags. Control runs from the radio rows to `reconcileWithSales`,
 * from the snapshot cards to `selectedSnapshotKey`, then from the start button to
 * `showRestoreConfirmDialog`. Only "Proceed with Restore" calls `R2BackupService.getSnapshot` and
 * then `BackupRestoreHelper.restoreFromSnapshotJson`, after which the flags are reset.
 */
package shop.agrix.pos.presentation.ui.inventory

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudQueue
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.data.backup.R2BackupItem
import shop.agrix.pos.data.backup.R2BackupService

/**
 * Every parameter except the scope, service and context is a hoisted MutableState, so the caller
 * must keep these holders alive across recompositions; each write here causes a recomposition that
 * redraws the affected parts. `isBackingUp` is only read, to block starting a restore during a
 * backup. `showBackupModal` is only written, and only to false after a successful restore.
 */
@Composable
fun CloudRestoreContent(
    reconcileWithSales: MutableState<Boolean>,
    isLoadingSnapshots: MutableState<Boolean>,
    availableSnapshots: MutableState<List<R2BackupItem>>,
    selectedSnapshotKey: MutableState<String?>,
    showRestoreConfirmDialog: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    r2BackupService: R2BackupService,
    context: Context,
    isRestoring: MutableState<Boolean>,
    backupProgressStatus: MutableState<String?>,
    showBackupModal: MutableState<Boolean>,
    isBackingUp: MutableState<Boolean>
) {
    Column(modifier = Modifier.padding(14.dp)) {
        Text(
            text = "Cloud Restore & Reconciliation",
            fontWeight = FontWeight.Bold,
            fontSize = 14.sp,
            color = Color(0xFF1E293B)
        )
        Text(
            text = "Restore catalog & stock from a verified cloud snapshot without breaking recent sales.",
            fontSize = 12.sp,
            color = Color(0xFF64748B),
            modifier = Modifier.padding(vertical = 4.dp)
        )

        // Restore strategy selector
        Text(
            text = "Select Restore Strategy:",
            fontWeight = FontWeight.SemiBold,
            fontSize = 12.sp,
            color = Color(0xFF334155),
            modifier = Modifier.padding(top = 6.dp)
        )
        // The whole row is clickable as well as the radio button, so tapping the label text also
        // picks reconcile mode. Because `clickable` comes before `padding`, the vertical padding
        // falls inside the touch area.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .clickable { reconcileWithSales.value = true }
                .padding(vertical = 4.dp)
        ) {
            RadioButton(
                selected = reconcileWithSales.value,
                onClick = { reconcileWithSales.value = true },
                colors = RadioButtonDefaults.colors(selectedColor = Color(0xFF047857))
            )
            Column {
                Text(
                    text = "🛡️ Safe Reconcile Mode (Recommended)",
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF047857),
                    fontSize = 12.5.sp
                )
                Text(
                    text = "Restores snapshot stock. Only sales made AFTER this snapshot adjust forward. Bills already in backup are never deducted again.",
                    fontSize = 11.sp,
                    color = Color(0xFF64748B)
                )
            }
        }
        // Choosing this row sets the flag to false, which later reaches the restore helper as
        // `reconcileMode = false`, the clean-replace path.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .clickable { reconcileWithSales.value = false }
                .padding(vertical = 4.dp)
        ) {
            RadioButton(
                selected = !reconcileWithSales.value,
                onClick = { reconcileWithSales.value = false },
                colors = RadioButtonDefaults.colors(selectedColor = Color(0xFFDC2626))
            )
            Column {
                Text(
                    text = "⚡ Full Disaster Recovery (Clean Replace)",
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFFDC2626),
                    fontSize = 12.5.sp
                )
                Text(
                    text = "Replaces local stock completely with snapshot data. Ideal for new device setup.",
                    fontSize = 11.sp,
                    color = Color(0xFF64748B)
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            text = "Available Cloud Snapshots:",
            fontWeight = FontWeight.SemiBold,
            fontSize = 12.sp,
            color = Color(0xFF334155)
        )

        // The three branches are checked in order, so the loading indicator wins over both the
        // empty message and any list already held; snapshots are drawn only when loading is false
        // and the list is non-empty.
        if (isLoadingSnapshots.value) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    strokeWidth = 2.dp
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text("Loading cloud snapshots...", fontSize = 12.sp)
            }
        } else if (availableSnapshots.value.isEmpty()) {
            // This message is shown only when loading has finished and the list is empty, and then
            // no card sets a key, so the start button stays disabled unless a key was set before.
            Text(
                text = "No previous cloud snapshots found. Create a backup above first.",
                fontSize = 11.5.sp,
                color = Color(0xFF94A3B8),
                fontStyle = FontStyle.Italic,
                modifier = Modifier.padding(vertical = 8.dp)
            )
        } else {
            // Auto-select first snapshot if nothing selected
            if (selectedSnapshotKey.value == null && availableSnapshots.value.isNotEmpty()) {
                // This state write happens during composition. It runs only while the key is null,
                // so the recomposition it triggers finds a non-null key and does not write again.
                // A key that is already set is kept as it is.
                selectedSnapshotKey.value = availableSnapshots.value.first().key
            }

            // Selection is decided by key equality alone, so two snapshots sharing a key would
            // both appear selected. The card click and its radio button both store the same full
            // key.
            availableSnapshots.value.forEach { snapshot ->
                val isSelected = selectedSnapshotKey.value == snapshot.key
                Card(
                    onClick = {
                        selectedSnapshotKey.value = snapshot.key
                    },
                    shape = RoundedCornerShape(8.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isSelected) Color(0xFFEFF6FF) else Color.White
                    ),
                    border = BorderStroke(
                        1.dp,
                        if (isSelected) Color(0xFF3B82F6) else Color(0xFFE2E8F0)
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 3.dp)
                ) {
                    Row(
                        modifier = Modifier.padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        RadioButton(
                            selected = isSelected,
                            onClick = { selectedSnapshotKey.value = snapshot.key },
                            colors = RadioButtonDefaults.colors(selectedColor = Color(0xFF0284C7))
                        )
                        Column(modifier = Modifier.weight(1f)) {
                            // The prefix is removed only for display, and `replace` removes every
                            // occurrence, not just a leading one; for example
                            // `snapshot-bats-pos/abc.json` shows as `abc.json`. The unmodified key
                            // stays in `selectedSnapshotKey` and is what gets fetched.
                            Text(
                                text = snapshot.key.replace("snapshot-bats-pos/", ""),
                                fontWeight = FontWeight.Bold,
                                fontSize = 12.sp,
                                color = Color(0xFF0F172A),
                                maxLines = 1
                            )
                            // The stored size is divided by 1024 so the figure is shown in
                            // kilobytes.
                            Text(
                                text = "Snapshot Size: ${snapshot.size / 1024} KB",
                                fontSize = 11.sp,
                                color = Color(0xFF475569)
                            )
                        }
                        Icon(
                            imageVector = Icons.Default.CloudQueue,
                            contentDescription = null,
                            tint = Color(0xFF0EA5E9),
                            modifier = Modifier.size(18.dp)
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // ---- RESTORE CONFIRMATION MODAL (INLINE) ----
        if (showRestoreConfirmDialog.value) {
            // While the confirm flag is set, this card replaces the start button. Its colours and
            // texts follow the current strategy: green tones for reconcile and red tones for clean
            // replace.
            Card(
                shape = RoundedCornerShape(10.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (reconcileWithSales.value) Color(0xFFECFDF5) else Color(0xFFFEF2F2)
                ),
                border = BorderStroke(
                    1.dp,
                    if (reconcileWithSales.value) Color(0xFFA7F3D0) else Color(0xFFFECACA)
                ),
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(modifier = Modifier.padding(14.dp)) {
                    Text(
                        text = if (reconcileWithSales.value) "⚠️ Sync & Reconcile with Recent Sales?" else "🛑 Full Clean Disaster Recovery?",
                        fontWeight = FontWeight.Bold,
                        fontSize = 12.5.sp,
                        color = if (reconcileWithSales.value) Color(0xFF0284C7) else Color(0xFFDC2626)
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = if (reconcileWithSales.value) {
                            "This will replace local stock with backup quantities. Sales made AFTER the snapshot will still deduct from the restored stock automatically."
                        } else {
                            "This will replace local stock completely with backup quantities. Use for device setup or factory resets."
                        },
                        fontSize = 11.sp,
                        color = Color(0xFF475569),
                        lineHeight = 14.sp
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Cancel is disabled during a restore. The coroutine clears the confirm
                        // flag itself when it ends, so the card cannot be dismissed halfway
                        // through.
                        TextButton(
                            onClick = { showRestoreConfirmDialog.value = false },
                            enabled = !isRestoring.value
                        ) {
                            Text("Cancel", fontSize = 12.sp)
                        }
                        Spacer(modifier = Modifier.width(6.dp))
                        // The same Context is captured under this name by the coroutine below and
                        // used for the fetch, the restore and the toasts.
                        val bannerBackupCtx = context
                        // The key and mode are read when the button is clicked, before the launch.
                        // Changing the radio selection or the snapshot while the coroutine runs
                        // therefore does not affect the restore in progress. A null key returns
                        // from the click without launching anything.
                        Button(
                            onClick = {
                                val key = selectedSnapshotKey.value ?: return@Button
                                val reconcileMode = reconcileWithSales.value

                                coroutineScope.launch {
                                    // Setting `isRestoring` first disables Proceed, Cancel and the
                                    // start button and swaps in the spinner label. This keeps a
                                    // second tap from launching a parallel restore.
                                    isRestoring.value = true
                                    backupProgressStatus.value = "Fetching snapshot from R2..."

                                    // A null result from the service counts as a failed download
                                    // and leads to the third toast. A non-null payload is handed
                                    // on unchanged.
                                    val payload = r2BackupService.getSnapshot(bannerBackupCtx, key)
                                    if (payload != null) {
                                        // The helper receives the downloaded payload and the mode
                                        // captured at click time, and reports the outcome as a
                                        // Boolean. True closes the outer modal; false leaves it
                                        // open with an error toast.
                                        val success = BackupRestoreHelper.restoreFromSnapshotJson(
                                            bannerBackupCtx,
                                            payload,
                                            reconcileMode
                                        )
                                        if (success) {
                                            Toast.makeText(
                                                bannerBackupCtx,
                                                "Restored cloud snapshot successfully!",
                                                Toast.LENGTH_LONG
                                            ).show()
                                            // The enclosing backup modal is closed only on
                                            // success. After either failure toast it stays open,
                                            // with the confirm card hidden again, so the user can
                                            // retry.
                                            showBackupModal.value = false
                                        } else {
                                            Toast.makeText(
                                                bannerBackupCtx,
                                                "Restore encountered errors. Check statement logs.",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    } else {
                                        // This path is reached when `getSnapshot` returns null.
                                        // The restore helper is not called, so local data is left
                                        // as it was.
                                        Toast.makeText(
                                            bannerBackupCtx,
                                            "Failed to pull snapshot from cloud.",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }

                                    // These resets run after all three outcomes above: success,
                                    // restore failure and fetch failure. They re-enable the
                                    // buttons, bring back the start button in place of the confirm
                                    // card, and clear the progress text.
                                    isRestoring.value = false
                                    showRestoreConfirmDialog.value = false
                                    backupProgressStatus.value = null
                                }
                            },
                            enabled = !isRestoring.value,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = if (reconcileWithSales.value) Color(0xFF0369A1) else Color(0xFFDC2626)
                            ),
                            shape = RoundedCornerShape(6.dp)
                        ) {
                            // The button label follows `isRestoring`, the same flag that disables
                            // the button, so the spinner appears exactly while the button cannot
                            // be pressed.
                            if (isRestoring.value) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(12.dp),
                                    strokeWidth = 2.dp,
                                    color = Color.White
                                )
                                Spacer(modifier = Modifier.width(4.dp))
                                Text("Processing...", fontSize = 11.5.sp)
                            } else {
                                Text("Proceed with Restore", fontSize = 11.5.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
        } else {
            // Standard Start Restore Button
            Button(
                onClick = {
                    if (selectedSnapshotKey.value == null) {
                        // This toast guards the click handler directly. The `enabled` condition
                        // below separately keeps the button inert while the key is null.
                        Toast.makeText(context, "Please select a snapshot first.", Toast.LENGTH_SHORT).show()
                    } else {
                        // This only reveals the inline confirmation card. Nothing is downloaded or
                        // restored until Proceed is pressed there.
                        showRestoreConfirmDialog.value = true
                    }
                },
                enabled = !isBackingUp.value && !isRestoring.value && selectedSnapshotKey.value != null,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1D4ED8)),
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp)
            ) {
                // This label swap is driven by the same `isRestoring` flag that is part of the
                // button's `enabled` condition, so the spinner shows only while the button is
                // disabled.
                if (isRestoring.value) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        strokeWidth = 2.dp,
                        color = Color.White
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text("Fetching & Restoring Snapshot...")
                } else {
                    Text("Download Snapshot & Synchronize With Sales")
                }
            }
        }
    }
}
