package shop.agrix.pos.worker

import android.content.Context
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shop.agrix.pos.data.backup.DatabaseBackupManager
import shop.agrix.pos.data.backup.GoogleDriveBackupService
import shop.agrix.pos.data.local.AgrixDatabase
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.sync.SyncManager

/**
 * Periodic job that drains the sync queue, then may run a scheduled two-stage backup.
 */
class SyncWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {

    companion object {
        private const val WORK_NAME = "agrix_periodic_sync_worker"

        /**
         * Can run on every start: KEEP leaves an existing schedule and its timer as they are.
         */
        fun schedulePeriodicSync(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // Fifteen minutes is the shortest period WorkManager allows for periodic work.
            val workRequest = PeriodicWorkRequestBuilder<SyncWorker>(
                15, TimeUnit.MINUTES
            )
                .setConstraints(constraints)
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    5,
                    TimeUnit.MINUTES
                )
                .build()

            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                WORK_NAME,
                ExistingPeriodicWorkPolicy.KEEP,
                workRequest
            )
            Log.i("AgrixSyncWorker", "Enqueued 15-min periodic sync worker with CONNECTED constraints.")
        }
    }

    /**
     * Database, network and file work all run on the IO dispatcher.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        Log.i("AgrixSyncWorker", "Starting scheduled background sync & backup work...")
        val context = applicationContext
        val db = AgrixDatabase.getInstance(context)
        val sec = SecurityManager(context)
        val syncManager = SyncManager(context, db, sec)
        val backupManager = DatabaseBackupManager(context, db, sec)
        val driveService = GoogleDriveBackupService(context, backupManager, sec)

        // Any exception ends in retry or failure, and a sync error skips the backup step.
        try {
            // 1. Process network sync queues
            val syncResult = syncManager.processSyncQueue()
            Log.i("AgrixSyncWorker", "Sync complete: ${syncResult.synced} uploaded, ${syncResult.failed} failed.")

            // 2. Scheduled Backups Logic (Daily / Weekly frequency)
            val cal = java.util.Calendar.getInstance()
            // Device-local hour from 0 to 23, which gates both backup schedules.
            val currentHour = cal.get(java.util.Calendar.HOUR_OF_DAY)

            if (driveService.isAutoBackupEnabled()) {
                val freq = driveService.getBackupFrequency()
                var shouldRunBackup = false

                // Matched by prefix, and any other frequency value never backs up.
                if (freq.startsWith("Daily")) {
                    // Daily @ 8:00 PM (20:00) or sync-bound due to changes
                    if (currentHour >= 20 || syncResult.synced > 0) {
                        shouldRunBackup = true
                    }
                } else if (freq.startsWith("Weekly")) {
                    // Weekly @ Sunday 8:00 PM (20:00)
                    if (cal.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY && currentHour >= 20) {
                        shouldRunBackup = true
                    }
                }

                val backupPrefs = context.getSharedPreferences("agrix_sync_worker", Context.MODE_PRIVATE)
                val todayKey = "${cal.get(java.util.Calendar.YEAR)}-${cal.get(java.util.Calendar.DAY_OF_YEAR)}"
                // The evening and Sunday triggers back up once a day; a sync that uploaded changes always does.
                if (shouldRunBackup && (freq.startsWith("Daily") && syncResult.synced > 0 || backupPrefs.getString("last_auto_backup_day", null) != todayKey)) {
                    val backupResult = driveService.performTwoStageBackup()
                    Log.i("AgrixSyncWorker", "Automated Two-Stage Backup: Local=${backupResult.localSuccess}, Drive=${backupResult.driveSuccess} (${backupResult.sizeBytes} bytes)")
                    if (backupResult.localSuccess || backupResult.driveSuccess) {
                        backupPrefs.edit().putString("last_auto_backup_day", todayKey).apply()
                    }
                }
            }

            Result.success()
        } catch (e: Exception) {
            Log.e("AgrixSyncWorker", "Background work failed: ${e.message}", e)
            // Counting starts at 0, so runs 0 to 2 retry and the fourth consecutive failure gives
            // up.
            if (runAttemptCount < 3) {
                Result.retry()
            } else {
                Result.failure()
            }
        }
    }
}
