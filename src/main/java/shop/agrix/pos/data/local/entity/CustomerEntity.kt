/*
 * Room row type for the customers table, keyed by id and tagged with the tenant it belongs to.
 */
package shop.agrix.pos.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Property outstandingBalance is stored under column balance_due, and new rows start active.
 */
@Entity(tableName = "customers")
data class CustomerEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "tenant_id") val tenantId: String,
    val name: String,
    val phone: String,
    val village: String,
    val creditLimit: Double,
    @ColumnInfo(name = "balance_due") val outstandingBalance: Double,
    @ColumnInfo(name = "is_active") val isActive: Boolean = true
)
