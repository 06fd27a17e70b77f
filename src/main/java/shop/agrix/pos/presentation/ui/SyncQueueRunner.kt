/*
 * Starts processing of the sync queue in a new coroutine on the given scope and returns without
 * waiting for it.
 */
package shop.agrix.pos.presentation.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import shop.agrix.pos.data.sync.SyncManager

internal class SyncQueueRunner(
    private val coroutineScope: CoroutineScope,
    private val syncManager: SyncManager
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch { syncManager.processSyncQueue() }
    }
}
