package shop.agrix.pos.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room row in customers; id alone is the key, not tenantId.
 */
@Entity(tableName = "customers")
data class CustomerEntity(
    @PrimaryKey val id: String,
    val tenantId: String,
    val name: String,
    val phone: String,
    val village: String,
    val creditLimit: Double,
    val outstandingBalance: Double
)
