/*
 * Room database holding the app's local store: it registers ten entity tables and exposes one DAO
 * per data area. Callers get it through getInstance, which builds it once per process and gives
 * the same object to every later caller, so all DAOs share one connection pool and one set of
 * change notifications.
 */
package shop.agrix.pos.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import shop.agrix.pos.data.local.dao.CreditNoteDao
import shop.agrix.pos.data.local.dao.CustomerDao
import shop.agrix.pos.data.local.dao.DocumentDao
import shop.agrix.pos.data.local.dao.InvoiceDao
import shop.agrix.pos.data.local.dao.KhataDao
import shop.agrix.pos.data.local.dao.ProductDao
import shop.agrix.pos.data.local.dao.SyncQueueDao
import shop.agrix.pos.data.local.entity.BatchEntity
import shop.agrix.pos.data.local.entity.CreditNoteEntity
import shop.agrix.pos.data.local.entity.CreditNoteItemEntity
import shop.agrix.pos.data.local.entity.CustomerEntity
import shop.agrix.pos.data.local.entity.DocumentEntity
import shop.agrix.pos.data.local.entity.InvoiceEntity
import shop.agrix.pos.data.local.entity.InvoiceItemEntity
import shop.agrix.pos.data.local.entity.KhataEntity
import shop.agrix.pos.data.local.entity.ProductEntity
import shop.agrix.pos.data.local.entity.SyncQueueEntity

/**
 * At version 4 with schema export off, raising the version without a migration triggers the
 * destructive fallback below, which drops and recreates every table, including rows still marked
 * pending for sync.
 */
@Database(
    entities = [
        ProductEntity::class,
        BatchEntity::class,
        CustomerEntity::class,
        KhataEntity::class,
        InvoiceEntity::class,
        InvoiceItemEntity::class,
        CreditNoteEntity::class,
        CreditNoteItemEntity::class,
        DocumentEntity::class,
        SyncQueueEntity::class
    ],
    version = 4,
    exportSchema = false
)
abstract class AgrixDatabase : RoomDatabase() {
    abstract fun productDao(): ProductDao
    abstract fun customerDao(): CustomerDao
    abstract fun khataDao(): KhataDao
    abstract fun invoiceDao(): InvoiceDao
    abstract fun creditNoteDao(): CreditNoteDao
    abstract fun documentDao(): DocumentDao
    abstract fun syncQueueDao(): SyncQueueDao

    companion object {
        /**
         * Volatile, so a thread that reads a non-null value sees the fully built database.
         * getInstance checks it once without the lock and again inside it, so two racing callers
         * never build two databases; applicationContext keeps the database from holding on to an
         * Activity.
         */
        @Volatile
        private var INSTANCE: AgrixDatabase? = null

        fun getInstance(context: Context): AgrixDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AgrixDatabase::class.java,
                    "agrix_pos.db"
                )
                .fallbackToDestructiveMigration()
                .build().also { INSTANCE = it }
            }
        }
    }
}
