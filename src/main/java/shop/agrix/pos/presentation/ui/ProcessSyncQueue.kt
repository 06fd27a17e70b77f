/*
 * Suspending callback taking a CoroutineScope that calls SyncManager.processSyncQueue and returns
 * once that call completes.
 */
package shop.agrix.pos.presentation.ui

import kotlinx.coroutines.CoroutineScope
import shop.agrix.pos.data.sync.SyncManager

class ProcessSyncQueue internal constructor(
    private val syncManager: SyncManager
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { syncManager.processSyncQueue() }
}
