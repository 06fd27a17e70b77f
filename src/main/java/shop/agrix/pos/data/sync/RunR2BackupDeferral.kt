/*
 * Runs the Cloudflare R2 cloud backup through the sync manager, first logging how many items were
 * synced.
 */
package shop.agrix.pos.data.sync

import android.util.Log
import kotlin.jvm.internal.Ref

private suspend fun runR2BackupDeferral(syncManager: SyncManager, synced: Ref.IntRef) {
    try {
        Log.i(
            "SyncManager",
            "Triggering Tier-3 Cloudflare R2 backup for ${synced.element} synced items..."
        )
        syncManager.r2BackupService.performCloudBackup()
    } catch (e: Exception) {
        // Any exception is only logged as a warning and not rethrown, so the caller carries on.
        Log.w("SyncManager", "Tier-3 Cloudflare R2 backup deferred: ${e.message}")
    }
}
