/*
 * Stores invoices and their line items, serves tenant-scoped and global listings, tracks upload
 * state and records returns. On a return, incrementItemReturnedQty raises one item's returned
 * quantity and updateReturnStatus adds the refund to the invoice; these are two separate updates.
 */
package shop.agrix.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import shop.agrix.pos.data.local.entity.InvoiceEntity
import shop.agrix.pos.data.local.entity.InvoiceItemEntity

@Dao
interface InvoiceDao {
    @Query("SELECT * FROM invoices WHERE tenant_id = :tenantId ORDER BY created_at DESC")
    fun getAllInvoicesByTenant(tenantId: String): Flow<List<InvoiceEntity>>

    @Query("SELECT * FROM invoices ORDER BY created_at DESC")
    fun getAllInvoices(): Flow<List<InvoiceEntity>>

    @Query("SELECT * FROM invoices")
    suspend fun getInvoicesList(): List<InvoiceEntity>

    @Query("SELECT * FROM invoices WHERE tenant_id = :tenantId")
    suspend fun getInvoicesListByTenant(tenantId: String): List<InvoiceEntity>

    @Query("SELECT * FROM invoices WHERE local_id = :localId LIMIT 1")
    suspend fun getInvoiceById(localId: String): InvoiceEntity?

    @Query("SELECT * FROM invoices WHERE local_id = :localId AND tenant_id = :tenantId LIMIT 1")
    suspend fun getInvoiceByIdAndTenant(localId: String, tenantId: String): InvoiceEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertInvoice(invoice: InvoiceEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertInvoices(invoices: List<InvoiceEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertInvoiceItems(items: List<InvoiceItemEntity>)

    @Query("SELECT * FROM invoices WHERE sync_status = 'pending'")
    suspend fun getUnsyncedInvoices(): List<InvoiceEntity>

    /**
     * Counts only rows with is_simulated = 0, while getUnsyncedInvoices also returns simulated
     * pending rows, so this count and that list can differ.
     */
    @Query("SELECT COUNT(*) FROM invoices WHERE sync_status = 'pending' AND is_simulated = 0")
    fun getUnsyncedCount(): Flow<Int>

    @Query("UPDATE invoices SET sync_status = 'synced' WHERE local_id = :localId")
    suspend fun markAsSynced(localId: String)

    @Query("SELECT * FROM invoice_items WHERE invoice_local_id = :invoiceLocalId")
    suspend fun getItemsForInvoice(invoiceLocalId: String): List<InvoiceItemEntity>

    /**
     * MIN caps the total at the sold quantity: quantity 10, returned 8 and qty 5 give 10, not 13,
     * so an over-return is clamped without error.
     */
    @Query("UPDATE invoice_items SET returned_qty = MIN(quantity, returned_qty + :qty) WHERE local_id = :itemId")
    suspend fun incrementItemReturnedQty(itemId: String, qty: Double)

    /**
     * The refund is added to the stored amount, so partial refunds of 100 and then 50 leave 150;
     * updated_at becomes SQLite's current Unix time in seconds.
     */
    @Query("UPDATE invoices SET return_status = :status, refunded_amount = refunded_amount + :refundedAmt, updated_at = strftime('%s', 'now') WHERE local_id = :localId")
    suspend fun updateReturnStatus(localId: String, status: String, refundedAmt: Double)
}
