package shop.agrix.pos.data.local.entity

import androidx.room.TypeConverter

/** Stores an entity's isSynced flag as the sync_status text ('pending' or 'synced') the DAO queries compare. */
class SyncStatusConverter {
    @TypeConverter
    fun toSyncStatus(isSynced: Boolean): String = if (isSynced) "synced" else "pending"

    @TypeConverter
    fun fromSyncStatus(status: String): Boolean = status == "synced"
}
