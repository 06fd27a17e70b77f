/*
 * Produces, finds, checks and restores .agx backup archives of the shop's SQLite database.
 * createBackupArchive flushes the write-ahead log and exports invoices, khata entries, products,
 * batches and vault documents to CSV files in a cache folder. It writes a manifest.json of shop
 * identity and totals, zips these files with the raw database, hashes the archive, copies it to
 * app-specific external storage and prunes older archives. restoreFromArchive passes through
 * validateArchiveForRestore, which depends on readManifest, and through a shop-ID check. It then
 * closes the database, overwrites its file from the archive, removes sidecar files and kills the
 * process so the next launch reopens the restored file. Archives live in per-shop folders named by
 * shop ID, internally and externally, and getLatestLocalBackup searches those folders.
 */
package shop.agrix.pos.data.backup

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import shop.agrix.pos.data.local.AgrixDatabase
import shop.agrix.pos.data.local.entity.BatchEntity
import shop.agrix.pos.data.local.security.SecurityManager

/**
 * Holds no mutable state besides the formatters, so every public call derives its paths from the
 * Context and the current shop ID at call time.
 */
class DatabaseBackupManager(
    private val context: Context,
    private val database: AgrixDatabase,
    private val securityManager: SecurityManager
) {
    /**
     * Used both to write manifest.json and, in readManifest, to parse it back, so the field names
     * stay consistent across backup and restore.
     */
    private val gson = GsonBuilder().setPrettyPrinting().create()
    /**
     * Local-time stamp with the year first and fixed-width fields, so archive names sort in time
     * order and also name the temporary export folder.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
    /**
     * The 'Z' is a literal, so the timezone must be forced to UTC for the suffix to be true.
     */
    private val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * Creates a .agx backup ZIP file
     */
    suspend fun createBackupArchive(): BackupResult = withContext(Dispatchers.IO) {
        // Declared outside the try so the catch block can delete a partly filled temp folder; it
        // stays null if the failure happens before the folder exists.
        var backupTempDir: File? = null
        try {
            // A null or blank ID falls back to the same default that validateArchiveForRestore and
            // getLatestLocalBackup use, so archives written under the default are found again.
            val shopId = securityManager.getShopId()?.takeIf { it.isNotBlank() } ?: "AGX-DEFAULT"
            val shopName = securityManager.getShopName() ?: "Krushi Seva Kendra"
            val tenantId = securityManager.getTenantId() ?: "default_tenant"
            @Suppress("DEPRECATION")
            val phone = securityManager.getWhatsAppPhone()

            // 1. Setup internal directory paths
            val backupsRootDir = File(context.filesDir, "backups/$shopId")
            // mkdirs creates the nested shop folder in one call; nothing is deleted here, so
            // earlier archives remain until pruning at the end.
            if (!backupsRootDir.exists()) backupsRootDir.mkdirs()

            val timestamp = dateFormat.format(Date())
            // The "_<shopId>_" segment in the name is what getLatestLocalBackup matches first,
            // before it opens any manifest.
            val outputZipFile = File(backupsRootDir, "AgriX_Backup_${shopId}_$timestamp.agx")

            // 2. Force SQLite WAL Checkpoint (Flush all transactions)
            try {
                // A FULL checkpoint moves committed pages from the -wal file into the main file,
                // because only agrix_pos.db is zipped; a failure is logged and the backup still
                // proceeds.
                val checkpointCursor = database.openHelper.writableDatabase.query("PRAGMA wal_checkpoint(FULL)")
                checkpointCursor.moveToFirst() // the pragma runs only when the cursor is stepped
                checkpointCursor.close()
            } catch (ce: Exception) {
                Log.w("BackupManager", "WAL checkpoint warning: ${ce.message}")
            }

            val dbFile = context.getDatabasePath("agrix_pos.db")
            // The export folder sits in the cache directory and carries the same shop ID and
            // timestamp as the archive, so concurrent backups of different shops do not share CSV
            // files.
            val tempDir = File(context.cacheDir, "backup_temp_${shopId}_$timestamp")
            tempDir.mkdirs()
            backupTempDir = tempDir

            // 3. Read DB contents and generate business-record CSV audit files
            
            // a. Fetch invoices
            val invoices = database.invoiceDao().getInvoicesList()
            
            // b. Fetch khata records
            val khata = database.khataDao().getKhataList()
            
            // c. Fetch customers
            val customers = database.customerDao().getCustomersList()
            
            // d. Fetch products
            val products = database.productDao().getProductsList()

            // e. Fetch documents vault items
            val documents = database.documentDao().getDocumentsList()

            // f. Fetch inventory batches of every product
            val allBatches = mutableListOf<BatchEntity>()
            // Batches are fetched with one query per product in the list just read, so only
            // batches reachable from those product IDs are exported and counted.
            products.forEach { p ->
                val batches = database.productDao().getBatchesForProduct(p.id)
                allBatches.addAll(batches)
            }

            // Calculate account metrics
            val totalBills = invoices.size
            // All totals come from the same in-memory lists that feed the CSVs, so manifest counts
            // equal the CSV row counts, excluding headers.
            val totalRevenue = invoices.sumOf { it.grandTotal }
            
            // The outstanding total is summed from customer balances, not from khata entries, so
            // it reflects whatever the customer rows currently hold.
            val totalOutstanding = customers.sumOf { it.outstandingBalance }
            val totalCustomers = customers.size
            val totalProducts = products.size
            val totalDocuments = documents.size
            val totalBatches = allBatches.size

            // ====================================================================
            // GENERATE CSV FILES
            // ====================================================================

            // 1. invoices_export.csv
            val invCsv = File(tempDir, "invoices_export.csv")
            // use closes the writer, which flushes it, before the file is read into the ZIP
            // further down.
            invCsv.bufferedWriter().use { out ->
                out.write("LocalId,InvoiceNo,CustomerName,CustomerPhone,GrandTotal,PaidAmount,BalanceAmount,PaymentMode,CreatedDate,IsSynced\n")
                // Text columns are wrapped in quotes, and the customer name is also passed through
                // InventoryExportService.escapeCsv; numeric columns and the IsSynced flag are
                // written unquoted, and the column order follows the header.
                invoices.forEach { inv ->
                    val line = "\"${inv.localId}\",\"${inv.invoiceNumber}\",\"${InventoryExportService.escapeCsv(inv.customerName)}\",\"${inv.customerPhone}\",${inv.grandTotal},${inv.paidAmount},${inv.balanceAmount},\"${inv.paymentMode}\",\"${inv.createdAt}\",${inv.isSynced}\n"
                    out.write(line)
                }
            }

            // 2. khata_ledger.csv
            val khataCsv = File(tempDir, "khata_ledger.csv")
            khataCsv.bufferedWriter().use { out ->
                out.write("Id,CustomerId,CustomerName,Type,Amount,BalanceAfter,Date,Notes\n")
                // A null note becomes an empty quoted field, so each row keeps the same eight
                // columns as the header.
                khata.forEach { tx ->
                    val line = "\"${tx.id}\",\"${tx.customerId}\",\"${InventoryExportService.escapeCsv(tx.customerName)}\",\"${tx.type}\",${tx.amount},${tx.balanceAfter},\"${tx.createdAt}\",\"${InventoryExportService.escapeCsv(tx.notes ?: "")}\"\n"
                    out.write(line)
                }
            }

            // 3. inventory_stock.csv
            val stockCsv = File(tempDir, "inventory_stock.csv")
            stockCsv.bufferedWriter().use { out ->
                out.write("ProductId,ProductName,Category,HSN,GSTRate,SellingPrice,TotalStock\n")
                products.forEach { p ->
                    val line = "\"${p.id}\",\"${p.name}\",\"${p.category}\",\"${p.hsnCode}\",${p.gstRate},${p.sellingPrice},${p.totalStock}\n"
                    out.write(line)
                }
            }

            // 4. inventory_batches.csv
            val batchesCsv = File(tempDir, "inventory_batches.csv")
            batchesCsv.bufferedWriter().use { out ->
                out.write("BatchId,ProductId,BatchNumber,ExpiryDate,MRP,SellingPrice,QuantityAvailable\n")
                // A missing expiry date becomes "" rather than the text "null"; MRP, price and
                // quantity are written unquoted.
                allBatches.forEach { b ->
                    val line = "\"${b.id}\",\"${b.productId}\",\"${b.batchNumber}\",\"${b.expiryDate ?: ""}\",${b.mrp},${b.sellingPrice},${b.quantityAvailable}\n"
                    out.write(line)
                }
            }

            // 5. documents_vault.csv
            val docsCsv = File(tempDir, "documents_vault.csv")
            docsCsv.bufferedWriter().use { out ->
                out.write("Id,Title,Category,DocumentNumber,Authority,ExpiryDate,Status,IsSynced\n")
                // Same null-to-empty handling for expiry, and IsSynced is written unquoted as in
                // the invoices file.
                documents.forEach { d ->
                    val line = "\"${d.id}\",\"${d.title}\",\"${d.category}\",\"${d.documentNumber}\",\"${d.authority}\",\"${d.expiryDate ?: ""}\",\"${d.status}\",${d.isSynced}\n"
                    out.write(line)
                }
            }

            // 4. Generate manifest.json
            val backupTimestampIso = isoFormat.format(Date())
            // The manifest is built before zipping, so its checksum field is left unset; the
            // archived manifest.json never carries the hash.
            val manifest = BackupManifest(
                shopId = shopId,
                shopName = shopName,
                backupTimestamp = backupTimestampIso,
                appVersion = "2.4.0",
                totalInvoices = totalBills,
                totalTurnover = totalRevenue,
                totalKhataBalance = totalOutstanding,
                totalCustomers = totalCustomers,
                totalProducts = totalProducts,
                totalDocuments = totalDocuments,
                totalBatches = totalBatches,
                tenantId = tenantId,
                ownerPhone = phone
            )
            val manifestFile = File(tempDir, "manifest.json")
            // Gson serialises the manifest with pretty printing.
            manifestFile.writeText(gson.toJson(manifest))

            // 5. Bundle all into compressed ZIP format
            ZipOutputStream(BufferedOutputStream(FileOutputStream(outputZipFile))).use { zos ->
                // Add SQLite database
                if (dbFile.exists()) {
                    // If the database file is missing the archive is still produced, but
                    // restoreFromArchive will later reject it for lacking database.sqlite.
                    addFileToZip(zos, dbFile, "database.sqlite")
                }
                // Add CSV files
                addFileToZip(zos, invCsv, "invoices_export.csv")
                // Entry names are fixed; restore reads only database.sqlite and manifest.json,
                // while the CSVs serve as readable exports.
                addFileToZip(zos, khataCsv, "khata_ledger.csv")
                addFileToZip(zos, stockCsv, "inventory_stock.csv")
                addFileToZip(zos, batchesCsv, "inventory_batches.csv")
                addFileToZip(zos, docsCsv, "documents_vault.csv")
                // Add Manifest
                addFileToZip(zos, manifestFile, "manifest.json")
            }

            // 6. SHA-256 of the complete ZIP file
            val sha256 = calculateSha256(outputZipFile)
            // The hash covers the finished ZIP, which itself holds the hashless manifest. The copy
            // that carries the checksum exists only in the returned BackupResult.
            val manifestWithHash = manifest.copy(checksumSha256 = sha256)

            // 7. Mirror to app-specific external storage
            try {
                // getExternalFilesDir can return null when external storage is unavailable; then
                // mirroring is skipped, and any mirroring exception is logged without failing the
                // backup.
                val externalDir = context.getExternalFilesDir("Backups")
                if (externalDir != null) {
                    val accountDir = File(externalDir, shopId)
                    if (!accountDir.exists()) accountDir.mkdirs()
                    // overwrite = true lets a rerun with the same file name replace the mirrored
                    // copy instead of throwing.
                    outputZipFile.copyTo(File(accountDir, outputZipFile.name), overwrite = true)
                    pruneLocalBackups(accountDir, 1) // Keep only latest 1
                }
            } catch (mirrorErr: Exception) {
                Log.w("BackupManager", "External mirror warning: ${mirrorErr.message}")
            }

            // 8. Clean up and prune local backups (keep only 1)
            pruneLocalBackups(backupsRootDir, maxKeep = 1)
            // Runs only after the ZIP stream is closed, since the CSV and manifest files are read
            // while zipping.
            tempDir.deleteRecursively()

            Log.i("BackupManager", "Created account-isolated backup: ${outputZipFile.name} (${outputZipFile.length()} bytes)")
            // The returned file is the internal copy, and the manifest is the one carrying the
            // checksum.
            BackupResult(success = true, file = outputZipFile, manifest = manifestWithHash)
        } catch (e: Exception) {
            Log.e("BackupManager", "Backup failed: ${e.message}", e)
            backupTempDir?.deleteRecursively()
            BackupResult(success = false, file = null, manifest = null, errorMessage = e.message)
        }
    }

    /**
     * Parses the manifest from an input .agx archive without making changes.
     */
    fun validateArchiveForRestore(backupZipFile: File, expectedShopId: String? = null): BackupValidationResult {
        // An explicit expected ID wins; otherwise the current shop ID, or the default when it is
        // null or blank, is compared.
        val targetShopId = expectedShopId ?: securityManager.getShopId()?.takeIf { it.isNotBlank() } ?: "AGX-DEFAULT"
        
        // Missing files are reported without opening anything.
        if (!backupZipFile.exists()) {
            return BackupValidationResult(
                isValid = false,
                manifest = null,
                isShopMatched = false,
                currentShopId = targetShopId,
                backupShopId = null,
                backupShopName = null,
                errorMessage = "Backup file not found on device storage."
            )
        }

        // readManifest turns every read or parse error into null, so a non-ZIP file lands in this
        // corrupt-archive branch.
        val manifest = readManifest(backupZipFile)
        if (manifest == null) {
            return BackupValidationResult(
                isValid = false,
                manifest = null,
                isShopMatched = false,
                currentShopId = targetShopId,
                backupShopId = null,
                backupShopName = null,
                errorMessage = "Corrupt archive: Missing or invalid manifest.json"
            )
        }

        // Matched when the IDs are equal ignoring case, when the backup has a blank ID, or when
        // this device is on the default ID; for example "shop-7" against "SHOP-7" counts as a
        // match.
        return BackupValidationResult(
            isValid = true,
            manifest = manifest,
            isShopMatched = manifest.shopId.equals(targetShopId, ignoreCase = true) || manifest.shopId.isBlank() || targetShopId == "AGX-DEFAULT",
            currentShopId = targetShopId,
            backupShopId = manifest.shopId,
            backupShopName = manifest.shopName
        )
    }

    /**
     * Overwrites the active database with the archive's copy and restarts the app
     */
    suspend fun restoreFromArchive(
        backupZipFile: File,
        forceCrossAccount: Boolean = false
    ): RestoreResult = withContext(Dispatchers.IO) {
        try {
            // Checked again here because this method is also called directly, not only after
            // validation.
            if (!backupZipFile.exists()) {
                return@withContext RestoreResult(false, 0, 0, "Backup file not found")
            }

            // 1. Verify Manifest
            val validateResult = validateArchiveForRestore(backupZipFile)
            val manifest = validateResult.manifest
            if (!validateResult.isValid || manifest == null) {
                return@withContext RestoreResult(false, 0, 0, validateResult.errorMessage ?: "Invalid backup archive")
            }

            // 2. Block restores from another shop unless forced
            val currentShopId = securityManager.getShopId()
            // When forceCrossAccount is true a mismatched archive passes this check and is
            // restored anyway.
            if (!validateResult.isShopMatched) {
                if (!forceCrossAccount) {
                    return@withContext RestoreResult(
                        false, 0, 0,
                        "⚠️ Account Mismatch: This backup was created for '${manifest.shopName}' (Shop ID: ${manifest.shopId}). " +
                        "Your currently active shop is '${securityManager.getShopName()}' (Shop ID: $currentShopId). " +
                        "Cross-account restore is blocked to prevent data corruption."
                    )
                }
            }

            // 3. Extract database.sqlite to overwrite active database
            val zipInput = ZipFile(backupZipFile)
            // The finally closes the ZIP even on the early return below, when the database entry
            // is missing.
            try {
            val dbEntry = zipInput.getEntry("database.sqlite")
            if (dbEntry == null) {
                return@withContext RestoreResult(false, 0, 0, "Backup archive does not contain a database to restore")
            }
            
            if (dbEntry != null) {
                val activeDbFile = context.getDatabasePath("agrix_pos.db")
                
                // Force WAL Checkpoint & Close DB connection to enable safe file swaps
                try {
                    // TRUNCATE empties the -wal file so no pending pages remain tied to the
                    // database that is about to be replaced.
                    val checkpointCursor = database.openHelper.writableDatabase.query("PRAGMA wal_checkpoint(TRUNCATE)")
                    checkpointCursor.close()
                } catch (ce: Exception) {
                    Log.w("BackupManager", "WAL checkpoint before restore: ${ce.message}")
                }
                
                try {
                    // Closing Room releases its file handles before the file is overwritten;
                    // errors are ignored so the copy still runs.
                    database.close()
                } catch (e: Exception) {
                    // Ignore closure warnings
                }
                
                // Copy database.sqlite overwrite streams
                val parentDir = activeDbFile.parentFile
                // The databases folder can be absent on a fresh install, so it is created before
                // opening the output stream.
                if (parentDir != null) {
                    parentDir.mkdirs()
                }
                
                // The entry is streamed over the existing file in place, truncating it first.
                zipInput.getInputStream(dbEntry).use { input ->
                    activeDbFile.outputStream().use { output ->
                        input.copyTo(output)
                        output.flush()
                    }
                }
                
                // Delete WAL files to ensure consistency
                File(activeDbFile.absolutePath + "-wal").delete()
                // Leftover -wal, -shm or -journal files from the old database would otherwise be
                // applied to the restored file when SQLite next opens it.
                File(activeDbFile.absolutePath + "-shm").delete()
                File(activeDbFile.absolutePath + "-journal").delete()
                
                Log.i("BackupManager", "Restored database.sqlite for shop: ${manifest.shopId}")
            }
            } finally {
                zipInput.close()
            }

            // The counts shown come from the manifest, not from querying the restored database.
            val msg = "Successfully restored ${manifest.totalInvoices} bills & ${manifest.totalCustomers} customer records from backup (${manifest.backupTimestamp}). App will restart now to load restored data."

            // Schedule app restart
            try {
                val packageManager = context.packageManager
                // Can be null when the package has no launcher activity; then only the process
                // kill below runs.
                val launchIntent = packageManager.getLaunchIntentForPackage(context.packageName)
                if (launchIntent != null) {
                    // NEW_TASK is needed to start an activity from a non-activity context, and
                    // CLEAR_TASK drops the existing task.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    context.startActivity(launchIntent)
                }
                
                // Trigger OS kill of current process to ensure Room reinitializes database cleanly on next boot
                Handler(Looper.getMainLooper()).postDelayed({
                    // Runs on the main looper 600 ms later, after this result has been returned,
                    // so the caller can show the message before the process ends and Room reopens
                    // the file on the next start.
                    Process.killProcess(Process.myPid())
                }, 600)
            } catch (e: Exception) {
                Log.w("BackupManager", "Restart scheduling warning: ${e.message}")
            }

            RestoreResult(true, manifest.totalInvoices, manifest.totalCustomers, msg)
        } catch (e: Exception) {
            Log.e("BackupManager", "Restore failed: ${e.message}", e)
            RestoreResult(false, 0, 0, "Restore failed: ${e.message}")
        }
    }

    /**
     * Restores from an InputStream by copying it to a temporary archive file first
     */
    suspend fun restoreFromInputStream(inputStream: InputStream): RestoreResult = withContext(Dispatchers.IO) {
        // A millisecond timestamp keeps the name unique between calls, and the file lives in the
        // cache directory.
        val temporaryFile = File(context.cacheDir, "temp_stream_restore_${System.currentTimeMillis()}.agx")
        try {
            FileOutputStream(temporaryFile).use { out ->
                inputStream.copyTo(out)
            }
            // Cross-account restore is never forced on this path, so a mismatched archive is
            // rejected.
            val result = restoreFromArchive(temporaryFile, forceCrossAccount = false)
            // Deleted right after the restore returns, which is before the scheduled process kill
            // fires.
            temporaryFile.delete()
            result
        } catch (e: Exception) {
            // Also covers failures while copying the stream, which would leave a partial file.
            temporaryFile.delete()
            Log.e("BackupManager", "Stream restore failed: ${e.message}", e)
            RestoreResult(false, 0, 0, "Restore failed: ${e.message}")
        }
    }

    /**
     * Silently skips a missing file, so the archive holds only entries whose source existed;
     * entries use the stream's default compression.
     */
    private fun addFileToZip(zos: ZipOutputStream, file: File, entryName: String) {
        if (!file.exists()) return
        val entry = ZipEntry(entryName)
        zos.putNextEntry(entry)
        // copyTo writes into the current entry without closing the ZIP stream, which must stay
        // open for later entries.
        file.inputStream().use { input ->
            input.copyTo(zos)
        }
        zos.closeEntry()
    }

    private fun calculateSha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { fis ->
            val buffer = ByteArray(8192)
            var bytesRead: Int
            // Reads in 8 KB chunks and stops once read returns -1 at end of file.
            while (fis.read(buffer).also { bytesRead = it } > 0) {
                digest.update(buffer, 0, bytesRead)
            }
        }
        val hashBytes = digest.digest()
        // Each byte becomes two lowercase hex digits, so -1 gives "ff" and the full digest gives
        // 64 characters.
        return hashBytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * Locates the most recent .agx backup file for a given shop.
     */
    fun getLatestLocalBackup(targetShopId: String? = null): File? {
        // Uses the same null-or-blank fallback as backup creation, so default-ID archives are
        // searched in the default folder.
        val shopId = (targetShopId ?: securityManager.getShopId())?.takeIf { it.isNotBlank() } ?: "AGX-DEFAULT"
        
        // 1. Search explicitly matching shop folder
        val internalShopDir = File(context.filesDir, "backups/$shopId")
        val externalShopDir = context.getExternalFilesDir("Backups")?.let { File(it, shopId) }
        
        // listOfNotNull drops the external folder when external storage is unavailable.
        val matchingFolders = listOfNotNull(internalShopDir, externalShopDir)
        val allCandidateFiles = mutableListOf<File>()
        
        for (dir in matchingFolders) {
            // Only files directly inside each per-shop folder are listed; subfolders are not
            // searched.
            dir.listFiles()?.let { allCandidateFiles.addAll(it.filter { file -> file.extension == "agx" || file.name.endsWith(".agx") }) }
        }
        
        // 2. Scan global backup directories and verify manifests
        val globalBackupsDir = File(context.filesDir, "backups")
        val globalExternalDir = context.getExternalFilesDir("Backups")
        val allGlobalFiles = mutableListOf<File>()
        // Only top-level archives in the backups root are scanned here; other shops' subfolders
        // are never opened.
        globalBackupsDir.listFiles()?.let { allGlobalFiles.addAll(it.filter { file -> file.isFile && (file.extension == "agx" || file.name.endsWith(".agx")) }) }
        globalExternalDir?.let { dir -> dir.listFiles()?.let { allGlobalFiles.addAll(it.filter { file -> file.isFile && (file.extension == "agx" || file.name.endsWith(".agx")) }) } }
        
        for (candidate in allGlobalFiles) {
            // A plain substring match on the name, so "AgriX_Backup_SHOP7_…" matches shop ID
            // "shop7" without opening the archive.
            if (candidate.name.contains("_${shopId}_", ignoreCase = true)) {
                allCandidateFiles.add(candidate)
                continue
            }
            // Scan zip manifest for custom-named backups
            val m = readManifest(candidate)
            // A null manifest makes the nullable equals return false, so unreadable archives are
            // skipped.
            if (m?.shopId.equals(shopId, ignoreCase = true)) {
                allCandidateFiles.add(candidate)
            }
        }
        
        // The newest file by modification time wins; the same file listed twice does no harm, and
        // null is returned when nothing matched.
        return allCandidateFiles.maxByOrNull { it.lastModified() }
    }

    /**
     * Reads manifest.json metadata from an input .agx backup archive
     */
    fun readManifest(backupFile: File): BackupManifest? {
        return try {
            // use closes the ZipFile even when the missing-entry branch returns null from inside
            // the block.
            ZipFile(backupFile).use { zip ->
                val manifestEntry = zip.getEntry("manifest.json") ?: return null
                // Gson maps the JSON onto BackupManifest; a malformed file throws and is caught
                // below.
                zip.getInputStream(manifestEntry).bufferedReader().use { reader ->
                    gson.fromJson(reader, BackupManifest::class.java)
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a non-ZIP file, a missing file or bad JSON, is reported as null
            // rather than thrown.
            null
        }
    }

    private fun pruneLocalBackups(dir: File, maxKeep: Int) {
        try {
            // Only .agx files count; when the folder cannot be listed the method returns without
            // deleting anything.
            val files = dir.listFiles()?.filter { it.extension == "agx" || it.name.endsWith(".agx") } ?: return
            val sorted = files.sortedByDescending { it.lastModified() }
            if (sorted.size > maxKeep) {
                // The newest maxKeep files are kept; for example, three archives with maxKeep 1
                // leave the newest and delete the other two.
                val toDelete = sorted.drop(maxKeep)
                for (f in toDelete) {
                    f.delete()
                    Log.i("BackupManager", "Pruned old local backup: ${f.name}")
                }
            }
        } catch (e: Exception) {
            // Pruning errors are logged and swallowed, so they never fail the backup that called
            // this method.
            Log.w("BackupManager", "Prune error: ${e.message}")
        }
    }
}
