/*
 * Keeps captured documents, listed newest first for display and oldest first for upload, with a
 * live count of those still 'pending'. Rows can be deleted by id, all at once, or as seeded
 * template rows.
 */
package shop.agrix.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import shop.agrix.pos.data.local.entity.DocumentEntity

@Dao
interface DocumentDao {
    @Query("SELECT * FROM documents ORDER BY captured_at DESC")
    fun getAllDocuments(): Flow<List<DocumentEntity>>

    @Query("SELECT * FROM documents")
    suspend fun getDocumentsList(): List<DocumentEntity>

    /**
     * Oldest capture first, so uploads go out in the order the documents were taken.
     */
    @Query("SELECT * FROM documents WHERE sync_status = 'pending' ORDER BY captured_at ASC")
    suspend fun getUnsyncedDocuments(): List<DocumentEntity>

    @Query("SELECT COUNT(*) FROM documents WHERE sync_status = 'pending'")
    fun getUnsyncedCount(): Flow<Int>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDocument(document: DocumentEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDocuments(documents: List<DocumentEntity>)

    @Query("UPDATE documents SET sync_status = 'synced' WHERE local_id = :id")
    suspend fun markAsSynced(id: String)

    @Query("DELETE FROM documents")
    suspend fun clearAllDocuments()

    @Query("DELETE FROM documents WHERE local_id = :id")
    suspend fun deleteDocument(id: String)

    /**
     * Removes every row whose template_key fits this LIKE pattern, whatever its sync state.
     */
    @Query("DELETE FROM documents WHERE template_key LIKE 'default_%'")
    suspend fun purgeDummySeedDocuments()
}
