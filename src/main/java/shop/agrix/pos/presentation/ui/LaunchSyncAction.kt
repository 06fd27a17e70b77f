/*
 * Each call launches a fresh coroutine in the given scope that runs runSync with the held manager,
 * then returns at once.
 */
package shop.agrix.pos.presentation.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import shop.agrix.pos.data.sync.SyncManager

internal class LaunchSyncAction(
    private val coroutineScope: CoroutineScope,
    private val syncManager: SyncManager
) : () -> Unit {

    override fun invoke() {
        coroutineScope.launch { runSync(syncManager) }
    }
}
