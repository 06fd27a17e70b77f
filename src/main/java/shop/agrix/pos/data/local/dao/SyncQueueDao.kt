/*
 * Runs a persistent outbound queue. Tasks are enqueued, read oldest first while 'pending' or
 * 'failed' with retries left, moved between states by updateTaskStatus, and removed by
 * clearSyncedTasks once 'synced'; resetInFlightTasks returns rows stuck in 'syncing' to 'pending'.
 */
package shop.agrix.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import shop.agrix.pos.data.local.entity.SyncQueueEntity

@Dao
interface SyncQueueDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun enqueue(task: SyncQueueEntity)

    @Query("SELECT * FROM sync_queue WHERE (status = 'pending') OR (status = 'failed' AND retry_count < max_retries) ORDER BY created_at ASC")
    suspend fun getPendingTasks(): List<SyncQueueEntity>

    @Query("SELECT * FROM sync_queue WHERE (status = 'pending') OR (status = 'failed' AND retry_count < max_retries) ORDER BY created_at ASC")
    fun getPendingTasksFlow(): Flow<List<SyncQueueEntity>>

    @Query("SELECT COUNT(*) FROM sync_queue WHERE ((status = 'pending') OR (status = 'failed' AND retry_count < max_retries)) AND entity_table = 'invoices'")
    fun getPendingInvoiceCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM sync_queue WHERE ((status = 'pending') OR (status = 'failed' AND retry_count < max_retries)) AND entity_table = 'khata'")
    fun getPendingKhataCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM sync_queue WHERE ((status = 'pending') OR (status = 'failed' AND retry_count < max_retries)) AND entity_table = 'documents'")
    fun getPendingDocumentCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM sync_queue WHERE (status = 'pending') OR (status = 'failed' AND retry_count < max_retries)")
    fun getPendingCount(): Flow<Int>

    /**
     * retry_count rises only on 'failed', and errorMessage overwrites last_error even when it is
     * null. With max_retries 3, the third failure makes retry_count 3, and the task drops out of
     * every pending query for good.
     */
    @Query("UPDATE sync_queue SET status = :status, last_error = :errorMessage, retry_count = CASE WHEN :status = 'failed' THEN retry_count + 1 ELSE retry_count END WHERE id = :id")
    suspend fun updateTaskStatus(id: String, status: String, errorMessage: String? = null)

    /**
     * Leaves retry_count unchanged, so a task interrupted mid-upload is retried without using up
     * an attempt.
     */
    @Query("UPDATE sync_queue SET status = 'pending' WHERE status = 'syncing'")
    suspend fun resetInFlightTasks()

    @Query("DELETE FROM sync_queue WHERE status = 'synced'")
    suspend fun clearSyncedTasks()

    /**
     * The default timestamp is taken at each call, in milliseconds.
     */
    @Query("UPDATE sync_queue SET status = 'synced', synced_at = :syncedAt WHERE id = :id")
    suspend fun markTaskSynced(id: String, syncedAt: Long = System.currentTimeMillis())
}
