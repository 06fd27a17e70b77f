/*
 * Credit-note syncing runs by draining the shared sync manager's queue.
 */
package shop.agrix.pos.data.sync

private suspend fun runCreditNoteSync(syncManager: SyncManager) {
    syncManager.processSyncQueue()
}
