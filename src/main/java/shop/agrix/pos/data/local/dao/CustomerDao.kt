/*
 * Customer lookups and writes, with tenant-filtered and unfiltered variants of each listing.
 * balance_due can be set outright with updateBalance or shifted by a signed amount with
 * adjustBalance.
 */
package shop.agrix.pos.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import shop.agrix.pos.data.local.entity.CustomerEntity

@Dao
interface CustomerDao {
    @Query("SELECT * FROM customers WHERE tenant_id = :tenantId ORDER BY name ASC")
    fun getAllCustomersByTenant(tenantId: String): Flow<List<CustomerEntity>>

    @Query("SELECT * FROM customers ORDER BY name ASC")
    fun getAllCustomers(): Flow<List<CustomerEntity>>

    @Query("SELECT * FROM customers")
    suspend fun getCustomersList(): List<CustomerEntity>

    @Query("SELECT * FROM customers WHERE tenant_id = :tenantId")
    suspend fun getCustomersListByTenant(tenantId: String): List<CustomerEntity>

    /**
     * The caller supplies the LIKE wildcards, so "%98%" matches any name or phone containing 98;
     * inactive customers are left out.
     */
    @Query("SELECT * FROM customers WHERE (name LIKE :query OR phone LIKE :query) AND is_active = 1")
    fun searchCustomers(query: String): Flow<List<CustomerEntity>>

    @Query("SELECT * FROM customers WHERE phone = :phone AND is_active = 1 LIMIT 1")
    suspend fun getCustomerByPhone(phone: String): CustomerEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCustomer(customer: CustomerEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCustomers(customers: List<CustomerEntity>)

    @Query("UPDATE customers SET balance_due = :balance WHERE id = :customerId")
    suspend fun updateBalance(customerId: String, balance: Double)

    /**
     * The addition happens in SQL, so there is no read-modify-write step in the app: a balance of
     * 500 with amount -200 becomes 300. An id with no row changes nothing.
     */
    @Query("UPDATE customers SET balance_due = balance_due + :amount WHERE id = :customerId")
    suspend fun adjustBalance(customerId: String, amount: Double)
}
