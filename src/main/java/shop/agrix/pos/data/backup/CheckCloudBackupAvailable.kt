package shop.agrix.pos.data.backup

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shop.agrix.pos.data.remote.ApiClient

/**
 * Checks if R2 cloud backup is available (R2 configured on server).
 */
suspend fun isCloudBackupAvailable(): Boolean = withContext(Dispatchers.IO) {
    // Any exception, network or parsing, yields false, so an unreachable server reads as no cloud
    // backup.
    try {
        // A missing data field also counts as unavailable.
        val response = ApiClient.service.getBackupStatus()
        response.success && response.data?.r2Configured == true
    } catch (e: Exception) {
        Log.w("R2Backup", "Backup status check failed: ${e.message}")
        false
    }
}
