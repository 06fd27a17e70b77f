package shop.agrix.pos

import android.util.Log
import androidx.core.content.FileProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.local.AgrixDatabase
import shop.agrix.pos.stubs.StandInServer

/**
 * Robolectric does not create the manifest's androidx.startup provider before Application.onCreate,
 * so WorkManager is initialised here (named in robolectric.properties) before the real onCreate runs.
 * The backend stand-in (stubs/backend) is started first, so ApiClient and BackendMonitor use it.
 * Each test gets a fresh app as a new process would: the database singleton and the in-memory
 * store left by an earlier test in this JVM are dropped, and so are FileProvider's roots, which it
 * keeps per authority and so would point into the earlier test's data directory.
 */
class TestAgrixApplication : AgrixApplication() {
    override fun onCreate() {
        StandInServer.start()
        AgrixDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        KendraDataStore.clearForTenantSwitch()
        KendraDataStore.creditNotes.clear()
        WorkManagerTestInitHelper.initializeTestWorkManager(
            this,
            Configuration.Builder().setMinimumLoggingLevel(Log.DEBUG).setExecutor(SynchronousExecutor()).build(),
        )
        super.onCreate()
    }
}
