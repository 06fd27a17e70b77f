/*
 * Ledger entries per customer, listed newest first across all tenants, per tenant, or per customer
 * with or without a tenant filter. It also holds the pending and synced bookkeeping used for
 * upload.
 */
package shop.agrix.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import shop.agrix.pos.data.local.entity.KhataEntity

@Dao
interface KhataDao {
    @Query("SELECT * FROM khata WHERE tenant_id = :tenantId ORDER BY created_at DESC")
    fun getAllKhataByTenant(tenantId: String): Flow<List<KhataEntity>>

    @Query("SELECT * FROM khata ORDER BY created_at DESC")
    fun getAllKhata(): Flow<List<KhataEntity>>

    /**
     * Both ids must match, so an entry from another tenant with the same customer_id is excluded,
     * unlike in getKhataForCustomer.
     */
    @Query("SELECT * FROM khata WHERE customer_id = :customerId AND tenant_id = :tenantId ORDER BY created_at DESC")
    fun getKhataForCustomerAndTenant(customerId: String, tenantId: String): Flow<List<KhataEntity>>

    @Query("SELECT * FROM khata WHERE customer_id = :customerId ORDER BY created_at DESC")
    fun getKhataForCustomer(customerId: String): Flow<List<KhataEntity>>

    @Query("SELECT * FROM khata")
    suspend fun getKhataList(): List<KhataEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertKhata(khata: KhataEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertKhataEntries(entries: List<KhataEntity>)

    @Query("SELECT * FROM khata WHERE sync_status = 'pending'")
    suspend fun getUnsyncedKhata(): List<KhataEntity>

    /**
     * A Flow that re-emits whenever the khata table changes, so a pending counter stays current
     * without polling.
     */
    @Query("SELECT COUNT(*) FROM khata WHERE sync_status = 'pending'")
    fun getUnsyncedCount(): Flow<Int>

    @Query("UPDATE khata SET sync_status = 'synced' WHERE local_id = :id")
    suspend fun markAsSynced(id: String)
}
