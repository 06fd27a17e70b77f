/*
 * Sets up the app's shared services and background work when the process starts. Services are
 * built lazily on first access and then reused, and the companion exposes the running instance for
 * code without a Context. On startup, saved credentials go to the API client, WorkManager gets a
 * network-bound sync job and a daily backup job, a catch-up backup is queued if none has run
 * today, and backend monitoring starts.
 */
package shop.agrix.pos

import android.app.Application
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import shop.agrix.pos.data.backup.DatabaseBackupManager
import shop.agrix.pos.data.backup.GoogleDriveBackupService
import shop.agrix.pos.data.backup.R2BackupService
import shop.agrix.pos.data.local.AgrixDatabase
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.BackendMonitor
import shop.agrix.pos.data.sync.SyncManager
import shop.agrix.pos.printing.manager.PrinterManager
import shop.agrix.pos.worker.BackupWorker
import shop.agrix.pos.worker.SyncWorker

open class AgrixApplication : Application() {

    companion object {
        /**
         * This is set in onCreate, and reading it before then throws because the lateinit property
         * has no value yet.
         */
        lateinit var instance: AgrixApplication
            private set
    }

    /**
     * The services below receive this same database and security manager, so they all share one
     * instance of each.
     */
    val database: AgrixDatabase by lazy { AgrixDatabase.getInstance(this) }
    val securityManager: SecurityManager by lazy { SecurityManager(this) }
    val syncManager: SyncManager by lazy { SyncManager(this, database, securityManager) }
    val backupManager: DatabaseBackupManager by lazy { DatabaseBackupManager(this, database, securityManager) }
    val driveService: GoogleDriveBackupService by lazy { GoogleDriveBackupService(this, backupManager, securityManager) }
    val printerManager: PrinterManager by lazy { PrinterManager(this) }
    val r2BackupService: R2BackupService by lazy { R2BackupService(this, database, securityManager) }


    override fun onCreate() {
        super.onCreate()
        instance = this

        val savedToken = securityManager.authToken
        val savedTenant = securityManager.tenantId
        // Credentials are restored only when both the token and the tenant are non-blank, so a
        // half-saved login leaves the API client untouched.
        if (!savedToken.isNullOrBlank() && !savedTenant.isNullOrBlank()) {
            ApiClient.updateCredentials(savedToken, savedTenant)
        }
        setupBackgroundSync()
        BackendMonitor.startMonitoring()
    }

    private fun setupBackgroundSync() {
        // 1. Sync Worker (Every 15 minutes)
        val syncConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val syncRequest = PeriodicWorkRequestBuilder<SyncWorker>(15, TimeUnit.MINUTES)
            .setConstraints(syncConstraints)
            .build()

        // KEEP leaves an already registered sync job and its schedule as they are on later
        // launches.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "AgrixOfflineSync",
            ExistingPeriodicWorkPolicy.KEEP,
            syncRequest
        )

        // 2. Backup Worker (Daily at 9 PM)
        val currentTime = Calendar.getInstance()
        val backupTime = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 21) // 9 PM
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            // If 9 PM today has already passed, the target moves to tomorrow; for example, at
            // 22:30 the next run is 21:00 tomorrow.
            if (before(currentTime)) {
                add(Calendar.DAY_OF_YEAR, 1)
            }
        }
        
        val timeDiffMillis = backupTime.timeInMillis - currentTime.timeInMillis
        // The gap is truncated to whole minutes with a floor of 1; for example, a 30-second gap at
        // 20:59:30 becomes 1 minute instead of 0.
        val timeDiffMinutes = (timeDiffMillis / (1000 * 60)).coerceAtLeast(1L)

        val backupConstraints = Constraints.Builder()
            .setRequiresBatteryNotLow(false)
            .build()

        val backupRequest = PeriodicWorkRequestBuilder<BackupWorker>(24, TimeUnit.HOURS)
            .setConstraints(backupConstraints)
            .setInitialDelay(timeDiffMinutes, TimeUnit.MINUTES)
            .build()

        // UPDATE applies this request's settings to an existing backup job, where KEEP would leave
        // the old ones.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "AgrixCloudBackup",
            ExistingPeriodicWorkPolicy.UPDATE,
            backupRequest
        )

        triggerStartupCatchupBackupIfNeeded()
    }

    private fun triggerStartupCatchupBackupIfNeeded() {
        // With auto backup off, no catch-up runs, though the daily job above is still registered.
        if (!r2BackupService.isAutoBackupEnabled) {
            return
        }

        val lastBackupLabel = r2BackupService.lastBackupTime
        // The check compares text: the backup counts as today's only if its label starts with
        // today's date in dd MMM yyyy form for the device locale, so any other format always
        // queues a catch-up.
        val todayPrefix = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date())
        if (lastBackupLabel != null && lastBackupLabel.startsWith(todayPrefix)) {
            return
        }

        val oneTimeBackup = OneTimeWorkRequestBuilder<BackupWorker>()
            .setInitialDelay(10, TimeUnit.SECONDS)
            .build()

        // KEEP makes repeated launches share one pending catch-up instead of stacking several.
        WorkManager.getInstance(this).enqueueUniqueWork(
            "AgrixStartupCatchupBackup",
            ExistingWorkPolicy.KEEP,
            oneTimeBackup
        )
    }
}
