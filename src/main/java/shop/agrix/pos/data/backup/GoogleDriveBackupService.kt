/*
 * Backs up a shop's point-of-sale database to local storage and to a per-shop Google Drive folder,
 * lists and restores Drive backups, and keeps the related settings. Archives come from
 * DatabaseBackupManager. Uploads, listings, downloads and deletes are blocking OkHttp calls to the
 * Drive v3 REST endpoints, run inside withContext(Dispatchers.IO). The account email and OAuth
 * token live in app-wide preferences, with a legacy file as read fallback. Times, sizes, schedule
 * settings and the cached Drive folder id live in one preferences file per shop id, chosen from
 * SecurityManager on each call. An upload resolves the root folder, then the shop folder inside
 * it, then uploads, then prunes that folder to seven files.
 */
package shop.agrix.pos.data.backup

import android.accounts.Account
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.android.gms.auth.GoogleAuthUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import shop.agrix.pos.data.local.security.SecurityManager

/**
 * Takes the backup manager that builds and restores archives and a SecurityManager that supplies
 * shop id, shop name, tenant id and phone; by default a SecurityManager is built from the same
 * context.
 */
class GoogleDriveBackupService(
    private val context: Context,
    private val backupManager: DatabaseBackupManager,
    private val securityManager: SecurityManager = SecurityManager(context)
) {

    /**
     * These are preference keys and the Drive root folder name; whether a key lands in the shared
     * auth file or in the per-shop file depends on the accessor that uses it.
     */
    companion object {
        private const val PREF_KEY_DRIVE_ACCOUNT = "drive_account_email"
        /**
         * Read by getDriveBackupTime; it is written after a successful upload and after a stream
         * export.
         */
        private const val PREF_KEY_LAST_DRIVE_BACKUP_TIME = "last_drive_backup_time"
        private const val PREF_KEY_LAST_LOCAL_BACKUP_TIME = "last_local_backup_time"
        private const val PREF_KEY_OAUTH_TOKEN = "drive_oauth_token"
        /**
         * This holds the same string as PREF_KEY_LAST_DRIVE_BACKUP_TIME, so a write through this
         * key is what getDriveBackupTime reads back.
         */
        private const val PREF_KEY_LAST_BACKUP_TIME = "last_drive_backup_time"
        private const val PREF_KEY_LAST_BACKUP_SIZE = "last_drive_backup_size"
        private const val PREF_KEY_BACKUP_FREQUENCY = "backup_frequency"
        private const val PREF_KEY_BACKUP_NETWORK = "backup_network"
        private const val PREF_KEY_AUTO_BACKUP_ENABLED = "auto_backup_enabled"
        /**
         * Holds the Drive id of this shop's folder so that later uploads and listings skip the
         * folder search.
         */
        private const val PREF_KEY_CACHED_SHOP_FOLDER_ID = "cached_shop_folder_id"
        private const val ROOT_FOLDER_NAME = "AgriX_Backups"
    }

    /**
     * Holds the linked account email and OAuth token for the whole app, whatever shop is active.
     */
    private val authPrefs: SharedPreferences = context.getSharedPreferences("agrix_google_auth_prefs", Context.MODE_PRIVATE)
    /**
     * An older single preferences file, read as fallback for account, token and local backup time,
     * which still receives account and token writes.
     */
    private val legacyPrefs: SharedPreferences = context.getSharedPreferences("agrix_drive_prefs", Context.MODE_PRIVATE)
    private val gson = Gson()
    /**
     * One client is shared by every Drive call; uploads and downloads get 60 seconds per read or
     * write.
     */
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()
    /**
     * Falls back to AGX-DEFAULT when SecurityManager has no id or a blank one, so every per-shop
     * key still has a file to live in.
     */
    private fun getActiveShopId(): String {
        return securityManager.getShopId()?.takeIf { it.isNotBlank() } ?: "AGX-DEFAULT"
    }

    /**
     * The default argument is evaluated on each call, so switching the active shop in
     * SecurityManager redirects all per-shop reads and writes; for example, shop AGX-12 uses the
     * file agrix_drive_prefs_AGX-12.
     */
    private fun getShopPrefs(shopId: String = getActiveShopId()): SharedPreferences {
        return context.getSharedPreferences("agrix_drive_prefs_$shopId", Context.MODE_PRIVATE)
    }

    fun isAccountLinked(): Boolean {
        // The elvis only skips null, so an empty email stored in the auth file does not fall
        // through to the legacy file and counts as not linked.
        return !(authPrefs.getString(PREF_KEY_DRIVE_ACCOUNT, null) ?: legacyPrefs.getString(PREF_KEY_DRIVE_ACCOUNT, null)).isNullOrEmpty()
    }

    fun getLinkedEmail(): String? {
        return authPrefs.getString(PREF_KEY_DRIVE_ACCOUNT, null) ?: legacyPrefs.getString(PREF_KEY_DRIVE_ACCOUNT, null)
    }

    /**
     * Only the local time falls back to the legacy file; the Drive time below has no such
     * fallback.
     */
    fun getLocalBackupTime(): String? {
        return getShopPrefs().getString(PREF_KEY_LAST_LOCAL_BACKUP_TIME, null) ?: legacyPrefs.getString(PREF_KEY_LAST_LOCAL_BACKUP_TIME, null)
    }

    fun setLocalBackupTime(timeStr: String) {
        getShopPrefs().edit().putString(PREF_KEY_LAST_LOCAL_BACKUP_TIME, timeStr).apply()
    }

    fun getDriveBackupTime(): String? {
        return getShopPrefs().getString(PREF_KEY_LAST_DRIVE_BACKUP_TIME, null)
    }

    fun setDriveBackupTime(timeStr: String) {
        getShopPrefs().edit().putString(PREF_KEY_LAST_DRIVE_BACKUP_TIME, timeStr).apply()
    }

    /**
     * Prefers the Drive time whenever one is stored, even if a later local-only backup exists.
     */
    fun getLastBackupTime(): String? {
        return getDriveBackupTime() ?: getLocalBackupTime()
    }

    /**
     * Returns 0 when no backup has recorded a size for this shop.
     */
    fun getLastBackupSize(): Long {
        return getShopPrefs().getLong(PREF_KEY_LAST_BACKUP_SIZE, 0L)
    }

    /**
     * The default label is returned when nothing is stored; the value is a display string and is
     * not parsed here.
     */
    fun getBackupFrequency(): String {
        return getShopPrefs().getString(PREF_KEY_BACKUP_FREQUENCY, "Daily (9:00 PM)") ?: "Daily (9:00 PM)"
    }

    fun setBackupFrequency(freq: String) {
        getShopPrefs().edit().putString(PREF_KEY_BACKUP_FREQUENCY, freq).apply()
    }

    fun getNetworkPreference(): String {
        return getShopPrefs().getString(PREF_KEY_BACKUP_NETWORK, "Wi-Fi or cellular") ?: "Wi-Fi or cellular"
    }

    fun setNetworkPreference(pref: String) {
        getShopPrefs().edit().putString(PREF_KEY_BACKUP_NETWORK, pref).apply()
    }

    /**
     * Auto backup counts as on for a shop that never saved the setting.
     */
    fun isAutoBackupEnabled(): Boolean {
        return getShopPrefs().getBoolean(PREF_KEY_AUTO_BACKUP_ENABLED, true)
    }

    fun setAutoBackupEnabled(enabled: Boolean) {
        getShopPrefs().edit().putBoolean(PREF_KEY_AUTO_BACKUP_ENABLED, enabled).apply()
    }

    fun linkAccount(email: String, authToken: String? = null) {
        // The email goes to both files so that the fallback reads agree. The token is written only
        // to the auth file and only when non-empty, so linking without a token keeps any token
        // stored before.
        val editor = authPrefs.edit().putString(PREF_KEY_DRIVE_ACCOUNT, email)
        if (!authToken.isNullOrEmpty()) {
            editor.putString(PREF_KEY_OAUTH_TOKEN, authToken)
        }
        editor.apply()
        
        // Write to legacy compat
        legacyPrefs.edit().putString(PREF_KEY_DRIVE_ACCOUNT, email).apply()
        Log.i("GoogleDriveBackup", "Linked Google Drive account: $email (Active Shop: ${getActiveShopId()})")
    }

    fun updateOAuthToken(token: String) {
        // Written to both files so the auth file and its legacy fallback hold the same token.
        authPrefs.edit().putString(PREF_KEY_OAUTH_TOKEN, token).apply()
        legacyPrefs.edit().putString(PREF_KEY_OAUTH_TOKEN, token).apply()
    }

    fun getOAuthToken(): String? {
        return authPrefs.getString(PREF_KEY_OAUTH_TOKEN, null) ?: legacyPrefs.getString(PREF_KEY_OAUTH_TOKEN, null)
    }

    fun unlinkAccount() {
        // Both files must be cleared, because clearing only the auth file would let
        // isAccountLinked and getOAuthToken fall back to the legacy copy. Per-shop times, sizes
        // and cached folder ids are kept.
        authPrefs.edit()
            .remove(PREF_KEY_DRIVE_ACCOUNT)
            .remove(PREF_KEY_OAUTH_TOKEN)
            .apply()
        legacyPrefs.edit()
            .remove(PREF_KEY_DRIVE_ACCOUNT)
            .remove(PREF_KEY_OAUTH_TOKEN)
            .apply()
        Log.i("GoogleDriveBackup", "Unlinked Google Drive account.")
    }

    fun getAccountBackupSummary(): AccountBackupSummary {
        val shopId = getActiveShopId()
        val shopNameRaw = securityManager.getShopName() ?: "Krushi Seva Kendra"
        // Builds the displayed path the same way the upload names folders. For example, id AGX-12
        // with name "Green Agro & Co." gives AgriX_Backups / Shop_AGX-12_Green_Agro___Co_. Only
        // the name is sanitized and cut to 30 characters; the id is inserted as it is.
        val sanitizedShopName = shopNameRaw.replace(Regex("[^a-zA-Z0-9_]"), "_").take(30)
        val folderName = "AgriX_Backups / Shop_${shopId}_$sanitizedShopName"

        return AccountBackupSummary(
            shopId = shopId,
            shopName = shopNameRaw,
            linkedEmail = getLinkedEmail(),
            cloudFolder = folderName,
            lastDriveBackupTime = getDriveBackupTime(),
            lastLocalBackupTime = getLocalBackupTime(),
            lastBackupSize = getLastBackupSize()
        )
    }

    /**
     * Stage one must succeed, or nothing else runs. Stage two is best effort: its outcome only
     * changes driveSuccess, driveTime and the status text, which is returned in errorMessage even
     * on success. onProgress is invoked on the IO dispatcher thread.
     */
    suspend fun performTwoStageBackup(onProgress: (String) -> Unit = {}): FullBackupResult = withContext(Dispatchers.IO) {
        val shopId = getActiveShopId()
        val shopNameRaw = securityManager.getShopName() ?: "Krushi Seva Kendra"
        val sanitizedShopName = shopNameRaw.replace(Regex("[^a-zA-Z0-9_]"), "_").take(30)
        val folderName = "Shop_${shopId}_$sanitizedShopName"

        onProgress("Creating local backup for $shopNameRaw...")
        // Stage 1: Create local backup archive
        val result = backupManager.createBackupArchive()
        val file = result.file

        // Either a failure flag or a missing file ends the run before any preference is written.
        if (!result.success || file == null) {
            val err = "Local backup failed: ${result.errorMessage ?: "Unknown error"}"
            return@withContext FullBackupResult(
                localSuccess = false,
                localFile = null,
                localTime = null,
                driveSuccess = false,
                driveTime = null,
                sizeBytes = 0L,
                shopId = shopId,
                shopName = shopNameRaw,
                driveFolderName = folderName,
                errorMessage = err
            )
        }

        // Record Stage 1 successful time
        val timeStr = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())
        // The size is stored right after the local time and before any upload is tried, so a
        // failed upload still updates the displayed size. The same minute-resolution timestamp
        // later becomes the Drive time.
        val sizeBytes = file.length()
        setLocalBackupTime(timeStr)
        getShopPrefs().edit().putLong(PREF_KEY_LAST_BACKUP_SIZE, sizeBytes).apply()

        // Stage 2: Check Google Drive connectivity!
        var isDriveUploaded = false
        var driveTimeStr: String? = null
        var driveErrorMessage: String? = null

        val accountEmail = getLinkedEmail()
        // An empty string stands for a missing token, so the blank checks below cover both missing
        // and empty tokens.
        var token = getOAuthToken() ?: ""

        // With no linked account, the message is a plain success note and driveSuccess stays
        // false.
        if (accountEmail.isNullOrEmpty()) {
            driveErrorMessage = "Local backup saved successfully!"
        } else {
            // Attempt silent token retrieval if missing
            if (token.isBlank()) {
                // A silent token fetch is tried only when no token is stored; a stored token is
                // passed on without a fetch.
                onProgress("Connecting to Google Drive ($accountEmail)...")
                try {
                    val androidAccount = Account(accountEmail, "com.google")
                    val scopes = "oauth2:https://www.googleapis.com/auth/drive.file https://www.googleapis.com/auth/drive.appdata"
                    // GoogleAuthUtil.getToken blocks and can throw, for example when the account
                    // still needs user consent. Any exception is logged and leaves the token
                    // blank, which leads to the pending-authentication message.
                    val fetchedToken = GoogleAuthUtil.getToken(context, androidAccount, scopes)
                    if (fetchedToken.isNotBlank()) {
                        token = fetchedToken
                        updateOAuthToken(fetchedToken)
                    }
                } catch (e: Exception) {
                    Log.w("GoogleDriveBackup", "Silent token acquisition for $accountEmail: ${e.message}")
                }
            }

            if (token.isNotBlank()) {
                // Below 1 MiB the size is shown in whole KiB by integer division, so 524288 bytes
                // gives 512 KB. From 1 MiB it is shown in MB with one decimal, so 1572864 bytes
                // gives 1.5 MB.
                val sizeStr = if (sizeBytes < 1024 * 1024) "${sizeBytes / 1024} KB" else "%.1f MB".format(Locale.US, sizeBytes.toDouble() / (1024 * 1024))
                onProgress("Uploading to $folderName ($sizeStr)...")
                try {
                    // Resolves the shop folder through cache, then search, then create; the same
                    // id is reused for pruning after the upload.
                    val folderId = getOrCreateShopFolderId(token)
                    val uploadResult = uploadFileToDrive(file, folderId, token, result.manifest)
                    if (uploadResult.success) {
                        driveTimeStr = timeStr
                        // The Drive time is written only after a successful upload and before
                        // pruning; pruneOldBackups swallows its own errors, so pruning cannot turn
                        // this into a failure.
                        setDriveBackupTime(timeStr)
                        isDriveUploaded = true
                        
                        // Run versioning prune on this shop's dedicated folder
                        pruneOldBackups(folderId, token)
                        driveErrorMessage = "Backed up to Google Drive ($folderName) & Local Storage!"
                    } else {
                        // Every Drive failure here, including HTTP errors unrelated to
                        // authorization, gives this same text; the cause goes only to the log.
                        driveErrorMessage = "Local backup saved (Google Drive sync pending authentication)."
                        Log.w("GoogleDriveBackup", "Stage 2 Drive upload returned error: ${uploadResult.errorMessage}")
                    }
                } catch (e: Exception) {
                    driveErrorMessage = "Local backup saved (Google Drive sync pending authentication)."
                    Log.w("GoogleDriveBackup", "Stage 2 Drive upload error: ${e.message}")
                }
            } else {
                driveErrorMessage = "Local backup saved (Google Drive sync pending authentication)."
            }
        }

        FullBackupResult(
            localSuccess = true,
            localFile = file,
            localTime = timeStr,
            driveSuccess = isDriveUploaded,
            driveTime = driveTimeStr,
            sizeBytes = sizeBytes,
            shopId = shopId,
            shopName = shopNameRaw,
            driveFolderName = folderName,
            errorMessage = driveErrorMessage
        )
    }

    /**
     * Unlike performTwoStageBackup, this requires a linked account and a stored token before
     * building an archive, never fetches a token, and returns the upload result directly.
     */
    suspend fun performDriveBackup(): DriveUploadResult = withContext(Dispatchers.IO) {
        val accountEmail = getLinkedEmail()
        if (accountEmail.isNullOrEmpty()) {
            return@withContext DriveUploadResult(false, null, null, null, null, errorMessage = "Google Drive account is not connected.")
        }

        val token = getOAuthToken() ?: ""
        if (token.isBlank()) {
            return@withContext DriveUploadResult(false, null, null, null, null, errorMessage = "Google Drive authorization token missing. Please tap 'Connect Google Drive' or re-select your account.")
        }

        // Create local backup archive
        val result = backupManager.createBackupArchive()
        val file = result.file
        // When the archive fails, nothing is uploaded and no preference changes.
        if (!result.success || file == null) {
            return@withContext DriveUploadResult(false, null, null, null, null, errorMessage = result.errorMessage ?: "Failed to create local archive.")
        }

        try {
            // Upload to real Google Drive
            val folderIdResult = getOrCreateShopFolderId(token)
            val uploadResult = uploadFileToDrive(file, folderIdResult, token, result.manifest)
            
            if (uploadResult.success) {
                val timeStr = SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(Date())
                // PREF_KEY_LAST_BACKUP_TIME holds the same string as the Drive time key, so this
                // updates getDriveBackupTime. The local backup time is left as it was.
                getShopPrefs().edit()
                    .putString(PREF_KEY_LAST_BACKUP_TIME, timeStr)
                    .putLong(PREF_KEY_LAST_BACKUP_SIZE, file.length())
                    .apply()
                
                // Versioning: keep last 7 backups only
                pruneOldBackups(folderIdResult, token)
            }
            // Upload failures come back as the upload's own result; only exceptions, such as
            // network errors or a folder response without an id, reach the catch below.
            return@withContext uploadResult
        } catch (e: Exception) {
            Log.e("GoogleDriveBackup", "Upload to Drive error: ${e.message}", e)
            return@withContext DriveUploadResult(false, null, null, null, null, errorMessage = "Drive Upload Error: ${e.localizedMessage}")
        }
    }

    /**
     * Lists every non-trashed file in the shop folder, newest first by createdTime; a null
     * targetShopId means the active shop. A missing token and any failure both yield an empty
     * list, so an empty result covers both no backups and errors.
     */
    suspend fun listBackups(targetShopId: String? = null): List<DriveBackupItem> = withContext(Dispatchers.IO) {
        val token = getOAuthToken() ?: ""
        if (token.isBlank()) return@withContext emptyList()

        val shopId = targetShopId ?: getActiveShopId()
        try {
            // This goes through getOrCreateShopFolderId, so listing a shop that has no folder
            // creates one and caches its id in that shop's preferences.
            val folderId = getOrCreateShopFolderId(token, shopId)
            val query = "'$folderId' in parents and trashed=false"
            // Spaces become + for the query string; quotes and other characters are passed as
            // written.
            val encodedQuery = query.replace(" ", "+")
            val url = "https://www.googleapis.com/drive/v3/files?q=$encodedQuery&fields=files(id,name,createdTime,size,webViewLink,appProperties)&orderBy=createdTime+desc"
            
            val request = Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer $token")
                .get()
                .build()
            
            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                Log.w("GoogleDriveBackup", "List backups failed with HTTP ${response.code}")
                response.close()
                return@withContext emptyList()
            }
            
            val responseBody = response.body?.string() ?: return@withContext emptyList()
            val json = gson.fromJson(responseBody, JsonObject::class.java)
            val files = json.getAsJsonArray("files") ?: return@withContext emptyList()
            
            val result = mutableListOf<DriveBackupItem>()
            for (element in files) {
                val obj = element.asJsonObject
                // uploadFileToDrive sets these appProperties; files without them fall back to the
                // requested shop id and the active shop's name.
                val appProps = obj.getAsJsonObject("appProperties")
                result.add(
                    DriveBackupItem(
                        fileId = obj.get("id").asString,
                        fileName = obj.get("name").asString,
                        createdTime = obj.get("createdTime").asString,
                        sizeBytes = obj.get("size")?.asLong ?: 0L,
                        webViewLink = obj.get("webViewLink")?.asString,
                        shopId = appProps?.get("shopId")?.asString ?: shopId,
                        shopName = appProps?.get("shopName")?.asString ?: securityManager.getShopName()
                    )
                )
            }
            return@withContext result
        } catch (e: Exception) {
            Log.e("GoogleDriveBackup", "Failed to list real backups: ${e.message}")
            return@withContext emptyList()
        }
    }

    /**
     * Downloads the file content to the cache directory, then hands it to restoreFromArchive,
     * which decides whether the archive is accepted; forceCrossAccount is passed through
     * unchanged.
     */
    suspend fun restoreBackupFromDrive(fileId: String, forceCrossAccount: Boolean = false): RestoreResult = withContext(Dispatchers.IO) {
        val token = getOAuthToken() ?: ""
        if (token.isBlank()) {
            return@withContext RestoreResult(false, 0, 0, errorMessage = "No active Drive token. Please link account or use file restore.")
        }

        // The name includes the Drive file id, so restores of different files use different paths.
        val tempFile = File(context.cacheDir, "temp_restore_$fileId.agx")
        try {
            // Download from Google Drive
            val url = "https://www.googleapis.com/drive/v3/files/$fileId?alt=media"
            val request = Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer $token")
                .get()
                .build()
            
            val response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.close()
                // This path returns before anything is written, so no temp file is left behind.
                return@withContext RestoreResult(false, 0, 0, errorMessage = "Failed to download backup from Drive (HTTP ${response.code})")
            }
            
            // copyTo streams the body in chunks instead of loading it whole, and use closes both
            // streams.
            response.body?.byteStream()?.use { input: InputStream ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
            }

            // Perform secure restore
            val result = backupManager.restoreFromArchive(tempFile, forceCrossAccount = forceCrossAccount)
            
            // Clean up temp file
            tempFile.delete()
            // The temp file is deleted after the restore here and also in the catch, so the
            // downloaded archive does not stay in the cache.
            return@withContext result
        } catch (e: Exception) {
            Log.e("GoogleDriveBackup", "Restore from Drive failed: ${e.message}")
            tempFile.delete()
            return@withContext RestoreResult(false, 0, 0, errorMessage = "Restore failed: ${e.message}")
        }
    }

    /**
     * Builds a fresh archive and copies it into a stream owned by the caller, which is not closed
     * here. On success it records the time under the Drive time key together with the size, so
     * getDriveBackupTime then reports this export.
     */
    suspend fun writeBackupToStream(outputStream: OutputStream): Boolean = withContext(Dispatchers.IO) {
        val result = backupManager.createBackupArchive()
        val file = result.file
        if (!result.success || file == null) return@withContext false
        
        file.inputStream().use { input ->
            input.copyTo(outputStream)
        }
        val timeStr = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())
        getShopPrefs().edit().putString(PREF_KEY_LAST_DRIVE_BACKUP_TIME, timeStr).putLong(PREF_KEY_LAST_BACKUP_SIZE, file.length()).apply()
        true
    }

    // --- Platform internals ---

    private fun getOrCreateRootFolderId(token: String): String {
        // Query for AgriX_Backups root folder
        val query = "name='$ROOT_FOLDER_NAME' and mimeType='application/vnd.google-apps.folder' and trashed=false"
        // Spaces become + so that the query can be used as the q parameter of the files list.
        val encodedQuery = query.replace(" ", "+")
        val url = "https://www.googleapis.com/drive/v3/files?q=$encodedQuery"
        
        val listRequest = Request.Builder()
            .url(url)
            .addHeader("Authorization", "Bearer $token")
            .get()
            .build()
        
        // Searches the whole account for a non-trashed folder named AgriX_Backups and takes the
        // first match Drive returns.
        val listResponse = httpClient.newCall(listRequest).execute()
        if (listResponse.isSuccessful) {
            val responseBody = listResponse.body?.string() ?: ""
            val json = gson.fromJson(responseBody, JsonObject::class.java)
            val files = json.getAsJsonArray("files")
            if (files != null && files.size() > 0) {
                return files[0].asJsonObject.get("id").asString
            }
        } else listResponse.close()
        
        // Create it if it doesn't exist
        val folderMetadata = JsonObject()
        // Reached when the search failed or found nothing; with no parents set, the folder is
        // created in the Drive root.
        folderMetadata.addProperty("name", ROOT_FOLDER_NAME)
        folderMetadata.addProperty("mimeType", "application/vnd.google-apps.folder")
        
        val createRequest = Request.Builder()
            .url("https://www.googleapis.com/drive/v3/files")
            .addHeader("Authorization", "Bearer $token")
            .post(folderMetadata.toString().toRequestBody("application/json".toMediaType()))
            .build()
        
        val createResponse = httpClient.newCall(createRequest).execute()
        val createBody = createResponse.body?.string() ?: ""
        val createJson = gson.fromJson(createBody, JsonObject::class.java)
        // A create response without an id makes get return null and asString throw; each caller
        // handles this in its own catch block.
        return createJson.get("id").asString
    }

    /**
     * Resolves a shop folder in three steps: the id cached in that shop's preferences, then a
     * search inside the root folder, then creation. A cache hit returns without any network call,
     * and the root folder is looked up only on a miss. New folder names use the active shop's
     * name, even when targetShopId names another shop.
     */
    private fun getOrCreateShopFolderId(token: String, targetShopId: String? = null): String {
        val shopId = targetShopId ?: getActiveShopId()
        val shopNameRaw = securityManager.getShopName() ?: "Krushi Seva Kendra"
        val sanitizedShopName = shopNameRaw.replace(Regex("[^a-zA-Z0-9_]"), "_").take(30)
        val folderName = "Shop_${shopId}_$sanitizedShopName"

        // Return the folder id cached in the target shop's preferences, if any
        val shopPrefs = getShopPrefs(shopId)
        val cachedId = shopPrefs.getString(PREF_KEY_CACHED_SHOP_FOLDER_ID, null)
        if (!cachedId.isNullOrBlank()) {
            return cachedId
        }

        // 1. Get or create root AgriX_Backups
        val rootFolderId = getOrCreateRootFolderId(token)

        // 2. Query inside root folder for Shop_${shopId}
        val query = "'$rootFolderId' in parents and name contains 'Shop_${shopId}_' and mimeType='application/vnd.google-apps.folder' and trashed=false"
        // The search key ends with an underscore after the id, so a folder for AGX-12 does not
        // contain the key Shop_AGX-1_ of shop AGX-1. The name part after the id is ignored, so a
        // renamed shop still finds its old folder.
        val encodedQuery = query.replace(" ", "+")
        val url = "https://www.googleapis.com/drive/v3/files?q=$encodedQuery"

        val listRequest = Request.Builder()
            .url(url)
            .addHeader("Authorization", "Bearer $token")
            .get()
            .build()

        val listResponse = httpClient.newCall(listRequest).execute()
        if (listResponse.isSuccessful) {
            val responseBody = listResponse.body?.string() ?: ""
            val json = gson.fromJson(responseBody, JsonObject::class.java)
            val files = json.getAsJsonArray("files")
            if (files != null && files.size() > 0) {
                val id = files[0].asJsonObject.get("id").asString
                // A found id is cached in the target shop's preferences, so the next call for that
                // shop skips both searches.
                shopPrefs.edit().putString(PREF_KEY_CACHED_SHOP_FOLDER_ID, id).apply()
                return id
            }
        } else listResponse.close()

        // 3. Create it if it doesn't exist
        val folderMetadata = JsonObject()
        folderMetadata.addProperty("name", folderName)
        folderMetadata.addProperty("mimeType", "application/vnd.google-apps.folder")
        
        // Setting parents places the new folder inside AgriX_Backups instead of the Drive root.
        val parentsArray = com.google.gson.JsonArray()
        parentsArray.add(rootFolderId)
        folderMetadata.add("parents", parentsArray)

        val createRequest = Request.Builder()
            .url("https://www.googleapis.com/drive/v3/files")
            .addHeader("Authorization", "Bearer $token")
            .post(folderMetadata.toString().toRequestBody("application/json".toMediaType()))
            .build()

        val createResponse = httpClient.newCall(createRequest).execute()
        val createBody = createResponse.body?.string() ?: ""
        val createJson = gson.fromJson(createBody, JsonObject::class.java)
        val newFolderId = createJson.get("id").asString
        
        // Cached right after creation; if the create call throws, nothing is cached and the next
        // call searches again.
        shopPrefs.edit().putString(PREF_KEY_CACHED_SHOP_FOLDER_ID, newFolderId).apply()
        Log.i("GoogleDriveBackup", "Created dedicated cloud folder for shop: $folderName ($newFolderId)")
        return newFolderId
    }

    /**
     * Uploads the archive to the given folder in one multipart request and tags it with
     * appProperties that listBackups reads back. The tags always carry the active shop's id, name
     * and tenant, whatever folderId was passed. A non-success HTTP response returns a failed
     * result; network errors propagate to the caller.
     */
    private fun uploadFileToDrive(file: File, folderId: String, token: String, manifest: BackupManifest? = null): DriveUploadResult {
        val activeShopId = getActiveShopId()
        val activeShopName = securityManager.getShopName() ?: "Krushi Seva Kendra"
        val activeTenantId = securityManager.getTenantId() ?: "default_tenant"

        val metadata = JsonObject()
        metadata.addProperty("name", file.name)
        
        val parents = com.google.gson.JsonArray()
        parents.add(folderId)
        metadata.add("parents", parents)

        // Store App Properties for Isolation
        val appProps = JsonObject()
        appProps.addProperty("app", "AgriX_POS")
        appProps.addProperty("shopId", activeShopId)
        appProps.addProperty("shopName", activeShopName)
        appProps.addProperty("tenantId", activeTenantId)
        appProps.addProperty("ownerPhone", securityManager.getWhatsAppPhone())
        // Manifest numbers are converted with toString because Drive stores appProperties values
        // as strings.
        if (manifest != null) {
            appProps.addProperty("totalInvoices", manifest.totalInvoices.toString())
            appProps.addProperty("totalCustomers", manifest.totalCustomers.toString())
            appProps.addProperty("checksumSha256", manifest.checksumSha256)
            appProps.addProperty("backupTimestamp", manifest.backupTimestamp)
        }
        metadata.add("appProperties", appProps)

        // The JSON metadata part is added before the file content, and the archive is sent as an
        // octet stream from the file on disk.
        val multipartBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "metadata",
                null,
                metadata.toString().toRequestBody("application/json; charset=UTF-8".toMediaType())
            )
            .addFormDataPart(
                "file",
                file.name,
                file.asRequestBody("application/octet-stream".toMediaType())
            )
            .build()

        val request = Request.Builder()
            .url("https://www.googleapis.com/upload/drive/v3/files?uploadType=multipart")
            .addHeader("Authorization", "Bearer $token")
            .post(multipartBody)
            .build()

        val response = httpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            return DriveUploadResult(false, null, null, null, null, errorMessage = "Drive upload failed with HTTP ${response.code}")
        }

        val responseBody = response.body?.string() ?: ""
        val json = gson.fromJson(responseBody, JsonObject::class.java)
        val fileId = json.get("id")?.asString
        // The view link is built from the id instead of being requested from Drive. shopFolderName
        // is Shop_ plus the id, without the shop name that the real folder name carries.
        return DriveUploadResult(
            success = true,
            fileId = fileId,
            fileName = file.name,
            webViewLink = "https://drive.google.com/file/d/$fileId/view",
            shopFolderName = "Shop_$activeShopId"
        )
    }

    /**
     * Keeps the seven newest files in the folder and deletes the rest, one synchronous delete per
     * file. Every non-trashed child of the folder counts, backup or not, and all errors are logged
     * and ignored, so pruning never fails a backup.
     */
    private fun pruneOldBackups(shopFolderId: String, token: String) {
        try {
            // List backups inside shop folder
            val url = "https://www.googleapis.com/drive/v3/files?q='$shopFolderId'+in+parents+and+trashed=false&fields=files(id,createdTime)&orderBy=createdTime+desc"
            val listRequest = Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer $token")
                .get()
                .build()
            
            val listResponse = httpClient.newCall(listRequest).execute()
            if (!listResponse.isSuccessful) {
                listResponse.close()
                return
            }
            
            val responseBody = listResponse.body?.string() ?: ""
            val json = gson.fromJson(responseBody, JsonObject::class.java)
            val files = json.getAsJsonArray("files") ?: return
            
            // Index 0 is the newest; with 10 files, for example, indices 7, 8 and 9, the three
            // oldest, are deleted.
            if (files.size() > 7) {
                // Delete older backups (pruning beyond 7 versions)
                for (i in 7 until files.size()) {
                    val fileId = files[i].asJsonObject.get("id").asString
                    val deleteRequest = Request.Builder()
                        .url("https://www.googleapis.com/drive/v3/files/$fileId")
                        .addHeader("Authorization", "Bearer $token")
                        .delete()
                        .build()
                    // The response is closed unread; a file whose delete did not take effect is
                    // still in the list at the next prune.
                    httpClient.newCall(deleteRequest).execute().close() // Execute synchronous delete
                    Log.i("GoogleDriveBackup", "Pruned old shop backup: $fileId in folder $shopFolderId")
                }
            }
        } catch (e: Exception) {
            Log.w("GoogleDriveBackup", "Pruning warning: ${e.message}")
        }
    }
}
