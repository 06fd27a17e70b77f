package shop.agrix.pos.worker

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import shop.agrix.pos.AgrixApplication

/**
 * The daily 21:00 cloud backup and its start-up catch-up, both scheduled by AgrixApplication.
 * It runs R2BackupService.performCloudBackup, which records the last_backup_time the catch-up reads.
 */
class BackupWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val r2BackupService = (applicationContext as AgrixApplication).r2BackupService
        if (!r2BackupService.isAutoBackupEnabled) return Result.success()
        val result = r2BackupService.performCloudBackup()
        Log.i("BackupWorker", "Cloud backup: ${result.message}")
        return if (result.success) Result.success() else Result.retry()
    }
}
