/*
 * Defines a Compose card that hosts the inventory backup and restore panel. Each piece of panel
 * state is held as a value plus a matching setter. The card passes every one of them, together
 * with the coroutine scope, the R2 backup service and the Android context, to
 * ProductsScreenBackupCardContent. State changes flow back to the caller only through the setter
 * lambdas.
 */
package shop.agrix.pos.presentation.ui.inventory

import android.content.Context
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.data.backup.R2BackupItem
import shop.agrix.pos.data.backup.R2BackupService

/**
 * Holds 25 properties that mostly come in value and setter pairs, such as isBackingUp and
 * setIsBackingUp. The plain values are copies taken when the instance is built or a field is
 * reassigned, so they do not follow later state changes on their own.
 */
internal data class ProductsScreenCard(
    var showBackupModal: Boolean,
    var setShowBackupModal: (Boolean) -> Unit,
    var isBackingUp: Boolean,
    var setIsBackingUp: (Boolean) -> Unit,
    var isRestoring: Boolean,
    var setIsRestoring: (Boolean) -> Unit,
    var lastInventoryBackupTime: String,
    var setLastInventoryBackupTime: (String) -> Unit,
    var backupProgressStatus: String,
    var setBackupProgressStatus: (String) -> Unit,
    var coroutineScope: CoroutineScope,
    var r2BackupService: R2BackupService,
    var context: Context,
    var lastInventoryBackupSize: String,
    var setLastInventoryBackupSize: (String) -> Unit,
    var availableSnapshots: List<R2BackupItem>,
    var setAvailableSnapshots: (List<R2BackupItem>) -> Unit,
    var reconcileWithSales: Boolean,
    var setReconcileWithSales: (Boolean) -> Unit,
    var isLoadingSnapshots: Boolean,
    var setIsLoadingSnapshots: (Boolean) -> Unit,
    var selectedSnapshotKey: String,
    var setSelectedSnapshotKey: (String) -> Unit,
    var showRestoreConfirmDialog: Boolean,
    var setShowRestoreConfirmDialog: (Boolean) -> Unit,
) {
    /**
     * Reads the current field values at the moment it is called and renders them, so the content
     * sees the state as it was when this call began.
     */
    @Composable
    operator fun invoke() {
        // The card takes 94% of the parent's width and 85% of its height, so a 1000dp by 800dp
        // parent gives a 940dp by 680dp card. The arguments below are positional, so their order
        // must match the parameters of ProductsScreenBackupCardContent.
        Card(
                                modifier = Modifier
                                    .fillMaxWidth(0.94f)
                                    .fillMaxHeight(0.85f),
                                shape = RoundedCornerShape(16.dp),
                                colors = CardDefaults.cardColors(containerColor = Color.White),
                                elevation = CardDefaults.cardElevation(defaultElevation = 8.dp),
                                content = ProductsScreenBackupCardContent(
                                    showBackupModal,
                                    setShowBackupModal,
                                    isBackingUp,
                                    setIsBackingUp,
                                    isRestoring,
                                    setIsRestoring,
                                    lastInventoryBackupTime,
                                    setLastInventoryBackupTime,
                                    backupProgressStatus,
                                    setBackupProgressStatus,
                                    coroutineScope,
                                    r2BackupService,
                                    context,
                                    lastInventoryBackupSize,
                                    setLastInventoryBackupSize,
                                    availableSnapshots,
                                    setAvailableSnapshots,
                                    reconcileWithSales,
                                    setReconcileWithSales,
                                    isLoadingSnapshots,
                                    setIsLoadingSnapshots,
                                    selectedSnapshotKey,
                                    setSelectedSnapshotKey,
                                    showRestoreConfirmDialog,
                                    setShowRestoreConfirmDialog,
                                )
                            )
    }
}
