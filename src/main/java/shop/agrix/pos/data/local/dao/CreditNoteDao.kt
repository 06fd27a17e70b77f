/*
 * Stores credit notes and their line items and finds notes by the invoice they reverse. Upload
 * state lives in the sync_status column, which getUnsyncedCreditNotes reads as 'pending' and
 * markAsSynced sets to 'synced'.
 */
package shop.agrix.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import shop.agrix.pos.data.local.entity.CreditNoteEntity
import shop.agrix.pos.data.local.entity.CreditNoteItemEntity

@Dao
interface CreditNoteDao {
    @Query("SELECT * FROM credit_notes ORDER BY created_at DESC")
    fun getAllCreditNotes(): Flow<List<CreditNoteEntity>>

    @Query("SELECT * FROM credit_notes")
    suspend fun getCreditNotesList(): List<CreditNoteEntity>

    /**
     * Matches on the original invoice's local id, not a server id, so an invoice with several
     * partial returns yields several notes.
     */
    @Query("SELECT * FROM credit_notes WHERE original_invoice_id = :invoiceLocalId")
    suspend fun getCreditNotesForInvoice(invoiceLocalId: String): List<CreditNoteEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCreditNote(creditNote: CreditNoteEntity)

    /**
     * Items are written in a separate call from the note header; REPLACE overwrites any item whose
     * primary key already exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCreditNoteItems(items: List<CreditNoteItemEntity>)

    @Query("SELECT * FROM credit_notes WHERE sync_status = 'pending'")
    suspend fun getUnsyncedCreditNotes(): List<CreditNoteEntity>

    @Query("UPDATE credit_notes SET sync_status = 'synced' WHERE local_id = :id")
    suspend fun markAsSynced(id: String)

    @Query("SELECT * FROM credit_note_items WHERE credit_note_id = :creditNoteId")
    suspend fun getItemsForCreditNote(creditNoteId: String): List<CreditNoteItemEntity>
}
