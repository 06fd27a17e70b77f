/*
 * Backs up the shop database to cloud storage through ApiClient and restores it from there. A full
 * or inventory backup first tries to write a local archive through DatabaseBackupManager, then
 * reads entity lists from the DAOs, flattens each row into a string-keyed map and uploads one
 * BackupPayload. The time and size of the last cloud, local and inventory backups go into a
 * private SharedPreferences file, which the read-only properties expose. A restore downloads a
 * payload by key and turns each map back into an entity with lenient accessors, skipping any row
 * whose conversion throws; the inventory restore also subtracts quantities sold after the
 * snapshot. Each public suspend call runs on Dispatchers.IO and refreshes credentials before the
 * network call, either directly or through listCloudBackups.
 */
package shop.agrix.pos.data.backup

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.local.AgrixDatabase
import shop.agrix.pos.data.local.entity.BatchEntity
import shop.agrix.pos.data.local.entity.CustomerEntity
import shop.agrix.pos.data.local.entity.DocumentEntity
import shop.agrix.pos.data.local.entity.InvoiceEntity
import shop.agrix.pos.data.local.entity.InvoiceItemEntity
import shop.agrix.pos.data.local.entity.KhataEntity
import shop.agrix.pos.data.local.entity.ProductEntity
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.BackupPayload

/**
 * Cloudflare R2 Cloud Backup Service
 *
 * Handles full cloud backup, inventory-only backup, restore
 * and listing of the cloud backups of this shop.
 */
class R2BackupService(
    private val context: Context,
    private val database: AgrixDatabase,
    private val securityManager: SecurityManager = SecurityManager(context)
) {
    private val gson = Gson()
    /**
     * Used only for the payload's machine-readable backupTimestamp. Pinning UTC and Locale.US
     * keeps the text independent of device settings; for example, epoch 0 formats as
     * 1970-01-01T00:00:00.000Z with a literal Z.
     */
    private val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * Holds the auto-backup flag and the display strings for the last cloud, local and inventory
     * backups. The getters below read this file, and the backup methods write it with apply(), so
     * those writes are asynchronous.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("r2_cloud_backup_prefs", Context.MODE_PRIVATE)

    /**
     * Built on first use, so constructing this service does no archive setup; it shares this
     * service's database and securityManager.
     */
    private val localBackupManager: DatabaseBackupManager by lazy {
        DatabaseBackupManager(context, database, securityManager)
    }

    /**
     * Whether auto-backup is enabled (persisted locally)
     */
    var isAutoBackupEnabled: Boolean
        get() = prefs.getBoolean("auto_backup_enabled", true)
        set(value) = prefs.edit().putBoolean("auto_backup_enabled", value).apply()

    /**
     * Last backup time (persisted locally, survives app restart)
     */
    val lastBackupTime: String?
        get() = prefs.getString("last_backup_time", null)

    /**
     * Last backup size (persisted locally)
     */
    val lastBackupSize: String?
        get() = prefs.getString("last_backup_size", null)

    /**
     * Last local verified backup execution and archive size
     */
    val lastLocalBackupTime: String?
        get() = prefs.getString("last_local_backup_time", null)

    /**
     * Set together with lastLocalBackupTime whenever a backup method's archive succeeds, as whole
     * kilobytes with a KB suffix. It is also copied into the cloud or inventory size when the
     * upload does not succeed.
     */
    val lastLocalBackupSize: String?
        get() = prefs.getString("last_local_backup_size", null)

    /**
     * Get current tenant ID from SecurityManager
     */
    val tenantId: String
        get() = securityManager.getTenantId() ?: "default_shop"

    /**
     * Get shop ID from SecurityManager
     */
    val shopId: String
        get() = securityManager.getShopId() ?: "AGX-DEFAULT"

    /**
     * Update the API client's credentials from SecurityManager
     */
    private fun ensureCredentials() {
        // Pushes the stored token and tenant into the shared ApiClient only when both are
        // non-blank; if either is missing or blank, the client is left untouched.
        val token = securityManager.getAuthToken()
        val tenant = securityManager.getTenantId()
        if (!token.isNullOrBlank() && !tenant.isNullOrBlank()) {
            ApiClient.updateCredentials(token, tenant)
        }
    }

    // ══════════════════════════════════════════════
    //  BACKUP — Build snapshot → upload R2
    // ══════════════════════════════════════════════

    /**
     * Perform full cloud backup — creates payload → uploads → returns result.
     */
    suspend fun performCloudBackup(
        onProgress: (String) -> Unit = {}
    ): R2BackupResult = withContext(Dispatchers.IO) {

        // Credentials are refreshed before anything else so the upload later in this method uses
        // the current login.
        ensureCredentials()

        // A blank stored shop ID counts as missing here, unlike the shopId property, which falls
        // back only on null.
        val shopIdVal = securityManager.getShopId()?.takeIf { it.isNotBlank() } ?: "AGX-DEFAULT"
        // Only null falls back to the default name; a blank shop name is sent unchanged.
        val shopNameVal = securityManager.getShopName() ?: "Krushi Seva Kendra"

        // Declared outside the try so the failed-upload branch and the catch block can both check
        // whether a local archive was written and report success on that alone.
        var localBackupResult: shop.agrix.pos.data.backup.BackupResult? = null

        try {
            // ── Local Backup archive (create first) ──
            onProgress("Creating local verified backup archive...")
            // Nested try: a failing local archive is only logged and never stops the cloud backup
            // that follows.
            try {
                val result = localBackupManager.createBackupArchive()
                localBackupResult = result

                // Preferences change only when the archive reports success and has a file; a
                // failure result without an exception leaves the previous local values in place.
                if (result.success && result.file != null) {
                    val formattedTime = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date())
                    // Integer division truncates, so a 1,536-byte archive shows as 1 KB and
                    // anything under 1,024 bytes as 0 KB.
                    val sizeStr = "${(result.file.length() / 1024)} KB"
                    prefs.edit()
                        .putString("last_local_backup_time", formattedTime)
                        .putString("last_local_backup_size", sizeStr)
                        .apply()
                    Log.i(TAG, "Local backup archive generated: ${result.file.absolutePath} ($sizeStr)")
                }
            } catch (localEx: Exception) {
                // Only the message is logged here; the stack trace is not passed to the logger.
                Log.w(TAG, "Local backup archive warning: ${localEx.message}")
            }

            // ── Gather all data ──
            onProgress("Reading all shop data...")

            // Batches are fetched per product, so only batches reachable from a listed product are
            // backed up, and N products cost N+1 queries.
            val products = database.productDao().getProductsList()
            val allBatches = mutableListOf<BatchEntity>()
            products.forEach { product ->
                allBatches.addAll(database.productDao().getBatchesForProduct(product.id))
            }

            val customers = database.customerDao().getCustomersList()
            val invoices = database.invoiceDao().getInvoicesList()

            // Load invoice items for all invoices
            val allInvoiceItems = mutableListOf<InvoiceItemEntity>()
            // Items are gathered per invoice by localId, the same value each item carries as
            // invoiceLocalId when it is restored.
            invoices.forEach { invoice ->
                allInvoiceItems.addAll(database.invoiceDao().getItemsForInvoice(invoice.localId))
            }

            val khataEntries = database.khataDao().getKhataList()
            val documents = database.documentDao().getDocumentsList()

            // Totals cover every row read above; for example, invoices of 500.0 and 250.5 give
            // 750.5. The restores in this class read back only totalInvoices and totalCustomers,
            // and only for a progress message.
            val totalRevenue = invoices.sumOf { it.grandTotal }
            val totalOutstanding = customers.sumOf { it.outstandingBalance }
            // Recorded so restoreInventorySafely can tell which current invoices the snapshot
            // already contains.
            val invoiceIds = invoices.map { it.localId }
            // Falls back to 0 when there are no invoices, which makes restoreInventorySafely date
            // newer sales from backupEpochMs instead.
            val latestInvoiceEpoch = invoices.maxOfOrNull { it.createdAt } ?: 0L
            // One instant feeds both the ISO text and the numeric epoch, so the two fields always
            // describe the same moment.
            val backupEpoch = System.currentTimeMillis()

            // ── Build payload ──
            val payload = BackupPayload(
                shopId = shopIdVal,
                shopName = shopNameVal,
                backupTimestamp = isoFormat.format(Date(backupEpoch)),
                backupEpochMs = backupEpoch,
                lastInvoiceCreatedAt = latestInvoiceEpoch,
                includedInvoiceIds = invoiceIds,
                products = products.map { it.toMap() },
                batches = allBatches.map { it.toMap() },
                customers = customers.map { it.toMap() },
                invoices = invoices.map { it.toMap() },
                invoiceItems = allInvoiceItems.map { it.toMap() },
                khataEntries = khataEntries.map { it.toMap() },
                documents = documents.map { it.toMap() },
                totalInvoices = invoices.size,
                totalCustomers = customers.size,
                totalProducts = products.size,
                totalTurnover = totalRevenue,
                totalKhataBalance = totalOutstanding
            )

            // ── Upload to R2 ──
            onProgress("Uploading to cloud storage...")
            // A thrown network error jumps to the catch block below; a non-success response is
            // handled by the else branch.
            val response = ApiClient.service.uploadBackup(payload)

            if (response.success && response.data != null) {
                val uploaded = response.data
                Log.i(TAG, "Cloud backup successful: ${uploaded.key} (${uploaded.sizeFormatted})")

                val formattedTime = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date())
                val sizeStr = uploaded.sizeFormatted

                // A full backup also counts as an inventory backup, since its payload carries all
                // products and batches, so the inventory time and size are set as well.
                prefs.edit()
                    .putString("last_backup_time", formattedTime)
                    .putString("last_backup_size", sizeStr)
                    .putString("last_inventory_backup_time", formattedTime)
                    .putString("last_inventory_backup_size", sizeStr)
                    .apply()

                // Counts come from the server's response rather than the lists read here, except
                // the batch count in the message, which is the local allBatches size.
                return@withContext R2BackupResult(
                    success = true,
                    uploadedKey = uploaded.key,
                    sizeFormatted = uploaded.sizeFormatted,
                    timestamp = uploaded.timestamp,
                    totalInvoices = uploaded.totalInvoices,
                    totalCustomers = uploaded.totalCustomers,
                    totalProducts = uploaded.totalProducts,
                    message = "✅ Daily Backup Saved: ${uploaded.totalInvoices} bills, " +
                            "${uploaded.totalCustomers} customers, " +
                            "${uploaded.totalProducts} products & ${allBatches.size} batches backed up to Cloud & Local Storage (${uploaded.sizeFormatted})"
                )
            } else {
                // If the local archive succeeded, record it as the latest backup
                if (localBackupResult?.success == true) {
                    // Size falls back to the stored local archive size, or the text Local Archive
                    // if none was ever stored. The inventory size key is left unchanged.
                    val nowTime = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date())
                    prefs.edit()
                        .putString("last_backup_time", nowTime)
                        .putString("last_backup_size", prefs.getString("last_local_backup_size", "Local Archive"))
                        .putString("last_inventory_backup_time", nowTime)
                        .apply()
                }

                // Success in the result mirrors the local archive, so a device without network
                // still gets a successful result when the archive was written.
                val errorMsg = if (localBackupResult?.success == true) {
                    // Local verified backup saved safely
                    "✅ Local backup archive saved to device (${localBackupResult?.file?.name}). " +
                    "Cloud upload deferred: ${response.error?.message ?: "offline"}"
                } else {
                    "Upload failed: ${response.error?.message ?: "Unknown error"}"
                }

                return@withContext R2BackupResult(
                    success = localBackupResult?.success == true,
                    message = errorMsg
                )
            }

        } catch (e: Exception) {
            // Reached for exceptions from the data reads, the payload building or the upload;
            // archive errors are caught by their own handler above.
            Log.e(TAG, "Cloud backup failed: ${e.message}", e)
            // Fallback message if network failed but local succeeded
            if (localBackupResult?.success == true) {
                // Same bookkeeping as the failed-response branch, so the last-backup time advances
                // when only the local archive exists.
                val nowTime = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date())
                prefs.edit()
                    .putString("last_backup_time", nowTime)
                    .putString("last_backup_size", prefs.getString("last_local_backup_size", "Local Archive"))
                    .putString("last_inventory_backup_time", nowTime)
                    .apply()
            }

            // As in the else branch, success is true exactly when the local archive succeeded.
            return@withContext R2BackupResult(
                success = localBackupResult?.success == true,
                message = if (localBackupResult?.success == true) {
                    "✅ Local device backup saved safely (${localBackupResult?.file?.name}). Cloud sync will retry when online."
                } else {
                    "Cloud backup failed: ${e.message}"
                }
            )
        }
    }

    // ══════════════════════════════════════════════
    //  RESTORE — Download from R2 → restore
    // ══════════════════════════════════════════════

    /**
     * Restore database from the latest cloud backup
     */
    suspend fun restoreLatestCloudBackup(
        onProgress: (String) -> Unit = {}
    ): R2RestoreResult = withContext(Dispatchers.IO) {
        // List available backups and pick the latest
        val backups = listCloudBackups()
        // listCloudBackups returns an empty list both when none exist and when the request fails,
        // so both cases end here with the same message.
        if (backups.isEmpty()) {
            return@withContext R2RestoreResult(false, 0, 0, 0, 0, 0, 0,
                "No cloud backup found")
        }

        // Takes the first entry in the order the server returned it; nothing here sorts by
        // lastModified.
        val latest = backups.first()
        // Delegates to restoreFromCloud, which refreshes credentials again and turns its own
        // errors into a result.
        restoreFromCloud(latest.key, onProgress)
    }

    /**
     * Restore from a specific cloud backup key
     */
    suspend fun restoreFromCloud(
        backupKey: String,
        onProgress: (String) -> Unit = {}
    ): R2RestoreResult = withContext(Dispatchers.IO) {
        ensureCredentials()
        try {
            // Step 1: Download
            onProgress("Downloading backup from cloud...")
            val response = ApiClient.service.downloadBackup(backupKey)

            // A success flag with null data is treated the same as a failure, and every count is
            // reported as zero.
            if (!response.success || response.data == null) {
                return@withContext R2RestoreResult(false, 0, 0, 0, 0, 0, 0,
                    "Download failed: ${response.error?.message ?: "Backup not found"}")
            }

            val payload = response.data
            // These counts come from the payload header, so they can differ from the rows actually
            // restored once bad maps are skipped.
            onProgress("Restoring ${payload.totalInvoices} bills, ${payload.totalCustomers} customers...")

            // Step 2: Restore all data

            // Restore products
            val productEntities = payload.products.mapNotNull { toProductEntity(it) }
            // Nothing is deleted first, so local rows absent from the backup remain after the
            // restore; an empty list skips the DAO call entirely.
            if (productEntities.isNotEmpty()) {
                database.productDao().insertProducts(productEntities)
            }

            // Restore batches
            val batchEntities = payload.batches.mapNotNull { toBatchEntity(it) }
            if (batchEntities.isNotEmpty()) {
                // Batches are inserted after products, the same parent-first order
                // restoreInventorySafely uses.
                database.productDao().insertBatches(batchEntities)
            }

            // Restore customers
            val customerEntities = payload.customers.mapNotNull { toCustomerEntity(it) }
            if (customerEntities.isNotEmpty()) {
                database.customerDao().insertCustomers(customerEntities)
            }

            // Restore invoices
            val invoiceEntities = payload.invoices.mapNotNull { toInvoiceEntity(it) }
            if (invoiceEntities.isNotEmpty()) {
                // Invoices go in before their items, keeping the same parent-first order.
                database.invoiceDao().insertInvoices(invoiceEntities)
            }

            // Restore invoice items
            val invoiceItemEntities = payload.invoiceItems.mapNotNull { toInvoiceItemEntity(it) }
            if (invoiceItemEntities.isNotEmpty()) {
                // Items keep the invoiceLocalId from the backup, so they attach to the invoices
                // restored just above.
                database.invoiceDao().insertInvoiceItems(invoiceItemEntities)
            }

            // Restore khata entries
            val khataEntities = payload.khataEntries.mapNotNull { toKhataEntity(it) }
            if (khataEntities.isNotEmpty()) {
                database.khataDao().insertKhataEntries(khataEntities)
            }

            // Restore documents
            val documentEntities = payload.documents.mapNotNull { toDocumentEntity(it) }
            if (documentEntities.isNotEmpty()) {
                // Only document metadata and filePath are in the payload; no file content is
                // restored.
                database.documentDao().insertDocuments(documentEntities)
            }

            Log.i(TAG, "Cloud restore complete: ${invoiceEntities.size} invoices, ${customerEntities.size} customers, ${productEntities.size} products")

            // Batches and invoice items are restored but not counted in the result.
            return@withContext R2RestoreResult(
                success = true,
                restoredInvoices = invoiceEntities.size,
                restoredCustomers = customerEntities.size,
                restoredProducts = productEntities.size,
                restoredKhata = khataEntities.size,
                restoredDocuments = documentEntities.size,
                message = "✅ Restored ${invoiceEntities.size} bills, ${customerEntities.size} customers, " +
                        "${productEntities.size} products from cloud backup"
            )

        } catch (e: Exception) {
            Log.e(TAG, "Cloud restore failed: ${e.message}", e)
            // Positional form: a false flag, six zero counts, then the message.
            return@withContext R2RestoreResult(false, 0, 0, 0, 0, 0, 0,
                "Restore failed: ${e.message}")
        }
    }

    // ══════════════════════════════════════════════
    //  LIST & VERIFY — Check cloud backup availability
    // ══════════════════════════════════════════════

    /**
     * List all available cloud backups
     */
    suspend fun listCloudBackups(): List<R2BackupItem> = withContext(Dispatchers.IO) {
        ensureCredentials()
        // Backups are listed per shop ID, with a blank ID mapped to the same fallback the backups
        // use, so only backups uploaded under that same ID are seen.
        val shopIdVal = securityManager.getShopId()?.takeIf { it.isNotBlank() } ?: "AGX-DEFAULT"
        try {
            val response = ApiClient.service.listBackups(shopIdVal)
            if (response.success && response.data != null) {
                // Each server item is copied field by field into R2BackupItem, and the server's
                // order is kept.
                return@withContext response.data.backups.map { item ->
                    R2BackupItem(
                        key = item.key,
                        size = item.size,
                        sizeFormatted = item.sizeFormatted,
                        lastModified = item.lastModified,
                        fileName = item.fileName
                    )
                }
            }
            // A non-success response or null data gives an empty list, exactly as an exception
            // does, so callers cannot tell "none" from "failed".
            emptyList()
        } catch (e: Exception) {
            Log.e(TAG, "List cloud backups failed: ${e.message}")
            emptyList()
        }
    }

    /**
     * Check if cloud backups exist
     */
    suspend fun isCloudBackupAvailable(): Boolean = withContext(Dispatchers.IO) {
        try {
            // False covers no backups, a failed request and any exception thrown while listing.
            val backups = listCloudBackups()
            backups.isNotEmpty()
        } catch (_: Exception) {
            false
        }
    }

    // ══════════════════════════════════════════════
    //  ENTITY ↔ MAP CONVERTERS (entity ↔ JSON)
    // ══════════════════════════════════════════════

    private fun ProductEntity.toMap(): Map<String, Any?> = mapOf(
        "id" to id, "tenantId" to tenantId, "name" to name, "category" to category,
        "brand" to brand, "hsnCode" to hsnCode, "gstRate" to gstRate,
        "unit" to unit, "minStockAlert" to minStockAlert,
        "isGovernmentSubsidized" to isGovernmentSubsidized,
        "totalStock" to totalStock, "sellingPrice" to sellingPrice
    )

    /**
     * Keys must match the names read by toBatchEntity; expiryDate may be null.
     */
    private fun BatchEntity.toMap(): Map<String, Any?> = mapOf(
        "id" to id, "tenantId" to tenantId, "productId" to productId,
        "batchNumber" to batchNumber, "expiryDate" to expiryDate,
        "mrp" to mrp, "sellingPrice" to sellingPrice,
        "quantityAvailable" to quantityAvailable
    )

    /**
     * Keys must match toCustomerEntity. outstandingBalance is copied as stored and is not
     * recomputed from khata entries on restore.
     */
    private fun CustomerEntity.toMap(): Map<String, Any?> = mapOf(
        "id" to id, "tenantId" to tenantId, "name" to name, "phone" to phone,
        "village" to village, "creditLimit" to creditLimit,
        "outstandingBalance" to outstandingBalance
    )

    /**
     * isSynced and idempotencyKey travel with the invoice, so a restored invoice keeps its sync
     * flag and key.
     */
    private fun InvoiceEntity.toMap(): Map<String, Any?> = mapOf(
        "localId" to localId, "tenantId" to tenantId, "invoiceNumber" to invoiceNumber,
        "customerId" to customerId, "customerName" to customerName,
        "customerPhone" to customerPhone, "grandTotal" to grandTotal,
        "paidAmount" to paidAmount, "balanceAmount" to balanceAmount,
        "paymentMode" to paymentMode, "itemsSummary" to itemsSummary,
        "isSynced" to isSynced, "idempotencyKey" to idempotencyKey,
        "createdAt" to createdAt
    )

    /**
     * Item maps carry no tenantId; an item is linked to its invoice only through invoiceLocalId.
     */
    private fun InvoiceItemEntity.toMap(): Map<String, Any?> = mapOf(
        "id" to id, "invoiceLocalId" to invoiceLocalId, "productId" to productId,
        "productName" to productName, "batchId" to batchId,
        "batchNumber" to batchNumber, "quantity" to quantity,
        "unitPrice" to unitPrice, "gstRate" to gstRate, "totalAmount" to totalAmount
    )

    /**
     * balanceAfter is stored as recorded and is read back unchanged by toKhataEntity.
     */
    private fun KhataEntity.toMap(): Map<String, Any?> = mapOf(
        "id" to id, "tenantId" to tenantId, "customerId" to customerId,
        "customerName" to customerName, "type" to type, "amount" to amount,
        "balanceAfter" to balanceAfter, "paymentMode" to paymentMode,
        "notes" to notes, "isSynced" to isSynced,
        "idempotencyKey" to idempotencyKey, "createdAt" to createdAt
    )

    private fun DocumentEntity.toMap(): Map<String, Any?> = mapOf(
        "id" to id, "title" to title, "category" to category,
        "documentNumber" to documentNumber, "authority" to authority,
        "expiryDate" to expiryDate, "daysUntilExpiry" to daysUntilExpiry,
        "status" to status, "filePath" to filePath,
        "isSynced" to isSynced, "idempotencyKey" to idempotencyKey,
        "createdAt" to createdAt
    )

    // Map → Entity converters (with safe defaults for missing fields)

    private fun toProductEntity(map: Map<String, Any?>): ProductEntity? = try {
        // A missing string becomes empty, a missing number 0.0 and a missing flag false, while
        // brand stays nullable. Any exception drops just this row with a warning, and mapNotNull
        // keeps the rest.
        ProductEntity(
            id = map.str("id"), tenantId = map.str("tenantId"),
            name = map.str("name"), category = map.str("category"),
            brand = map.strOrNull("brand"), hsnCode = map.str("hsnCode"),
            gstRate = map.dbl("gstRate"), unit = map.str("unit"),
            minStockAlert = map.dbl("minStockAlert"),
            isGovernmentSubsidized = map.bool("isGovernmentSubsidized"),
            totalStock = map.dbl("totalStock"), sellingPrice = map.dbl("sellingPrice")
        )
    } catch (e: Exception) { Log.w(TAG, "Skip bad product: ${e.message}"); null }

    private fun toBatchEntity(map: Map<String, Any?>): BatchEntity? = try {
        // expiryDate stays null when absent instead of becoming an empty string. A missing
        // quantityAvailable becomes 0.0, which the inventory restore then reconciles.
        BatchEntity(
            id = map.str("id"), tenantId = map.str("tenantId"),
            productId = map.str("productId"), batchNumber = map.str("batchNumber"),
            expiryDate = map.strOrNull("expiryDate"),
            mrp = map.dbl("mrp"), sellingPrice = map.dbl("sellingPrice"),
            quantityAvailable = map.dbl("quantityAvailable")
        )
    } catch (e: Exception) { Log.w(TAG, "Skip bad batch: ${e.message}"); null }

    private fun toCustomerEntity(map: Map<String, Any?>): CustomerEntity? = try {
        // A missing phone or village becomes an empty string, and a missing outstandingBalance
        // becomes 0.0.
        CustomerEntity(
            id = map.str("id"), tenantId = map.str("tenantId"),
            name = map.str("name"), phone = map.str("phone"),
            village = map.str("village"), creditLimit = map.dbl("creditLimit"),
            outstandingBalance = map.dbl("outstandingBalance")
        )
    } catch (e: Exception) { Log.w(TAG, "Skip bad customer: ${e.message}"); null }

    private fun toInvoiceEntity(map: Map<String, Any?>): InvoiceEntity? = try {
        // customerId stays nullable. A missing itemsSummary or idempotencyKey becomes an empty
        // string, and a missing createdAt becomes the restore time through lng.
        InvoiceEntity(
            localId = map.str("localId"), tenantId = map.str("tenantId"),
            invoiceNumber = map.str("invoiceNumber"),
            customerId = map.strOrNull("customerId"),
            customerName = map.str("customerName"),
            customerPhone = map.str("customerPhone"),
            grandTotal = map.dbl("grandTotal"), paidAmount = map.dbl("paidAmount"),
            balanceAmount = map.dbl("balanceAmount"),
            paymentMode = map.str("paymentMode"),
            itemsSummary = map.strOrNull("itemsSummary") ?: "",
            isSynced = map.bool("isSynced"),
            idempotencyKey = map.strOrNull("idempotencyKey") ?: "",
            createdAt = map.lng("createdAt")
        )
    } catch (e: Exception) { Log.w(TAG, "Skip bad invoice: ${e.message}"); null }

    private fun toInvoiceItemEntity(map: Map<String, Any?>): InvoiceItemEntity? = try {
        // batchId and batchNumber both default to empty strings, which the inventory
        // reconciliation skips when tallying by batch.
        InvoiceItemEntity(
            id = map.str("id"), invoiceLocalId = map.str("invoiceLocalId"),
            productId = map.str("productId"), productName = map.str("productName"),
            batchId = map.str("batchId"), batchNumber = map.str("batchNumber"),
            quantity = map.dbl("quantity"), unitPrice = map.dbl("unitPrice"),
            gstRate = map.dbl("gstRate"), totalAmount = map.dbl("totalAmount")
        )
    } catch (e: Exception) { Log.w(TAG, "Skip bad invoice item: ${e.message}"); null }

    private fun toKhataEntity(map: Map<String, Any?>): KhataEntity? = try {
        // paymentMode and notes stay nullable; customerId is required text but defaults to an
        // empty string.
        KhataEntity(
            id = map.str("id"), tenantId = map.str("tenantId"),
            customerId = map.str("customerId"), customerName = map.str("customerName"),
            type = map.str("type"), amount = map.dbl("amount"),
            balanceAfter = map.dbl("balanceAfter"),
            paymentMode = map.strOrNull("paymentMode"),
            notes = map.strOrNull("notes"), isSynced = map.bool("isSynced"),
            idempotencyKey = map.strOrNull("idempotencyKey") ?: "",
            createdAt = map.lng("createdAt")
        )
    } catch (e: Exception) { Log.w(TAG, "Skip bad khata: ${e.message}"); null }

    private fun toDocumentEntity(map: Map<String, Any?>): DocumentEntity? = try {
        // daysUntilExpiry goes through num and then toInt, so 12.9 becomes 12 and a missing value
        // 0. A missing status becomes ACTIVE.
        DocumentEntity(
            id = map.str("id"), title = map.str("title"),
            category = map.str("category"), documentNumber = map.str("documentNumber"),
            authority = map.str("authority"),
            expiryDate = map.strOrNull("expiryDate"),
            daysUntilExpiry = map.num("daysUntilExpiry").toInt(),
            status = map.strOrNull("status") ?: "ACTIVE",
            filePath = map.strOrNull("filePath"),
            isSynced = map.bool("isSynced"),
            idempotencyKey = map.strOrNull("idempotencyKey") ?: "",
            createdAt = map.lng("createdAt")
        )
    } catch (e: Exception) { Log.w(TAG, "Skip bad document: ${e.message}"); null }

    // ── Null-safe map accessors ──
    private fun Map<String, Any?>.str(key: String): String = this[key]?.toString() ?: ""
    /**
     * Like str, any non-null value is turned into text with toString, so the number 5.0 comes back
     * as "5.0", not "5"; the difference is that a missing key stays null here.
     */
    private fun Map<String, Any?>.strOrNull(key: String): String? = this[key]?.toString()
    /**
     * Only Number values are read; a numeric string such as "12.5" is not parsed and yields 0.0.
     */
    private fun Map<String, Any?>.dbl(key: String): Double = (this[key] as? Number)?.toDouble() ?: 0.0
    /**
     * The default is the Int 0, so callers convert the result with toInt or a similar call.
     */
    private fun Map<String, Any?>.num(key: String): Number = (this[key] as? Number) ?: 0
    /**
     * A missing or non-numeric timestamp becomes the current time, not 0, so restored rows without
     * createdAt look freshly created. A Double such as 1.7E12 truncates to a whole Long of
     * milliseconds.
     */
    private fun Map<String, Any?>.lng(key: String): Long = (this[key] as? Number)?.toLong() ?: System.currentTimeMillis()
    /**
     * Accepts Booleans, numbers and strings. A number is truncated before the zero test, so 1.0 is
     * true but 0.5 is false. Strings match "true" in any letter case, and anything else, including
     * null, is false.
     */
    private fun Map<String, Any?>.bool(key: String): Boolean = when (val v = this[key]) {
        is Boolean -> v
        is Number -> v.toInt() != 0
        is String -> v.lowercase() == "true"
        else -> false
    }

    // ══════════════════════════════════════════════
    //  INVENTORY BACKUP & RESTORE
    //  Backs up only products + batches to R2.
    //  Smart reconciliation protects newer sales.
    // ══════════════════════════════════════════════

    /**
     * Last inventory-specific backup time
     */
    val lastInventoryBackupTime: String?
        get() = prefs.getString("last_inventory_backup_time", null)

    /**
     * Last inventory backup size
     */
    val lastInventoryBackupSize: String?
        get() = prefs.getString("last_inventory_backup_size", null)

    /**
     * Perform a focused inventory-only cloud backup.
     * Only uploads products + batches (no bills/customers) to keep it fast & minimal.
     * Also persists to local device storage for offline safety.
     */
    suspend fun performInventoryBackup(
        onProgress: (String) -> Unit = {}
    ): R2BackupResult = withContext(Dispatchers.IO) {
        // Same credential refresh and shop fallbacks as performCloudBackup.
        ensureCredentials()

        val shopIdVal = securityManager.getShopId()?.takeIf { it.isNotBlank() } ?: "AGX-DEFAULT"
        val shopNameVal = securityManager.getShopName() ?: "Krushi Seva Kendra"
        // Declared outside the try so the failed-upload branch can fall back to it.
        var localResult: shop.agrix.pos.data.backup.BackupResult? = null

        try {
            // ── Read ALL product + batch data fresh from the database ──
            onProgress("Gathering product and batch inventory...")
            // Products and batches are read before the archive is made, so the upload reflects the
            // database at this point rather than at archive time.
            val products = database.productDao().getProductsList()
            val allBatches = mutableListOf<BatchEntity>()
            products.forEach { product ->
                allBatches.addAll(database.productDao().getBatchesForProduct(product.id))
            }

            // Local backup archive before the upload
            try {
                // Same archive step as the full backup, but here it runs after the product reads;
                // failures are only logged.
                val localRes = localBackupManager.createBackupArchive()
                localResult = localRes
                if (localRes.success && localRes.file != null) {
                    val formattedTime = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date())
                    val sizeStr = "${(localRes.file.length() / 1024)} KB"
                    prefs.edit()
                        .putString("last_local_backup_time", formattedTime)
                        .putString("last_local_backup_size", sizeStr)
                        .apply()
                }
            } catch(e: Exception) {
                Log.w(TAG, "Local archive for inventory warning: ${e.message}")
            }

            // Still grab invoices to include metadata timestamps
            val invoices = database.invoiceDao().getInvoicesList()
            // Invoices are read only for their IDs and newest createdAt. No invoice rows go into
            // the payload, but restoreInventorySafely needs these values to separate out newer
            // sales.
            val invoiceIds = invoices.map { it.localId }
            val latestInvoiceEpoch = invoices.maxOfOrNull { it.createdAt } ?: 0L
            val backupEpoch = System.currentTimeMillis()

            onProgress("Serializing ${products.size} products & ${allBatches.size} batches...")

            // ── Build lightweight inventory-only payload ──
            val payload = BackupPayload(
                shopId = shopIdVal,
                shopName = shopNameVal,
                backupTimestamp = isoFormat.format(Date(backupEpoch)),
                backupEpochMs = backupEpoch,
                lastInvoiceCreatedAt = latestInvoiceEpoch,
                includedInvoiceIds = invoiceIds,
                products = products.map { it.toMap() },
                batches = allBatches.map { it.toMap() },
                customers = emptyList(),
                invoices = emptyList(),
                invoiceItems = emptyList(),
                khataEntries = emptyList(),
                documents = emptyList(),
                totalInvoices = 0,
                totalCustomers = 0,
                totalProducts = products.size,
                totalTurnover = 0.0,
                totalKhataBalance = 0.0
            )

            // ── Upload to R2 ──
            onProgress("Uploading inventory snapshot to Cloudflare R2...")
            // Same upload endpoint as the full backup. A full restoreFromCloud of this key would
            // find empty customer, invoice, khata and document lists and insert only products and
            // batches.
            val response = ApiClient.service.uploadBackup(payload)

            if (response.success && response.data != null) {
                val uploaded = response.data
                val formattedTime = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date())

                // Only the inventory keys are written; the general last-backup time and size keep
                // their previous values.
                prefs.edit()
                    .putString("last_inventory_backup_time", formattedTime)
                    .putString("last_inventory_backup_size", uploaded.sizeFormatted)
                    .apply()

                // totalProducts comes from the server; no other counts are set in this result.
                return@withContext R2BackupResult(
                    success = true,
                    uploadedKey = uploaded.key,
                    sizeFormatted = uploaded.sizeFormatted,
                    timestamp = uploaded.timestamp,
                    totalProducts = uploaded.totalProducts,
                    message = "✅ Inventory Cloud Backup Saved: ${uploaded.totalProducts} Products & ${allBatches.size} Batches (${uploaded.sizeFormatted})"
                )
            } else {
                // Mirrors the full backup's fallback but touches only the inventory keys.
                if (localResult?.success == true) {
                    val nowTime = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date())
                    prefs.edit()
                        .putString("last_inventory_backup_time", nowTime)
                        .putString("last_inventory_backup_size", prefs.getString("last_local_backup_size", "Local Archive"))
                        .apply()
                }
                return@withContext R2BackupResult(
                    success = localResult?.success == true,
                    message = if (localResult?.success == true) {
                        "✅ Inventory saved to local backup archive (${localResult?.file?.name}). Cloud sync will retry when online."
                    } else {
                        "Upload failed: ${response.error?.message ?: "Unknown error"}"
                    }
                )
            }

        } catch (e: Exception) {
            Log.e(TAG, "Inventory cloud backup failed: ${e.message}", e)
            // Unlike performCloudBackup, this catch reports failure even when localResult
            // succeeded.
            return@withContext R2BackupResult(
                success = false,
                message = "Backup failed: ${e.message}"
            )
        }
    }

    /**
     * Smart safe inventory restore from cloud backup.
     *
     * Invoices created after the backup (and not included in it) are treated as newer sales;
     * their sold quantities are subtracted from the snapshot stock levels so those sales stay reflected.
     */
    suspend fun restoreInventorySafely(
        backupKey: String,
        reconcileWithSales: Boolean = true,
        onProgress: (String) -> Unit = {}
    ): R2RestoreResult = withContext(Dispatchers.IO) {
        // Credentials are refreshed before the download, as in restoreFromCloud.
        ensureCredentials()

        try {
            // ── Step 1: Download backup ──
            onProgress("Downloading inventory snapshot from cloud...")
            val response = ApiClient.service.downloadBackup(backupKey)

            if (!response.success || response.data == null) {
                return@withContext R2RestoreResult(
                    false, 0, 0, 0, 0, 0, 0,
                    "Download failed: ${response.error?.message ?: "Snapshot not found"}"
                )
            }

            val payload = response.data
            // A null includedInvoiceIds becomes an empty set, which turns off the ID check below.
            val backupInvoiceIds = payload.includedInvoiceIds?.toSet() ?: emptySet()
            // Prefers the numeric epoch and parses the ISO text only when the epoch is 0 or less;
            // text that cannot be parsed gives 0.
            val backupEpoch = if (payload.backupEpochMs > 0L) payload.backupEpochMs else parseEpochSafe(payload.backupTimestamp)
            // This is 0 when the snapshot had no invoices, and then the epoch path below is used
            // to date newer sales.
            val backupLastCreated = payload.lastInvoiceCreatedAt

            // ── Step 2: Smart Reconciliation (Calculate sales made AFTER the backup) ──
            val soldQtyByBatchNumber = mutableMapOf<String, Double>()
            // Sold quantities are tallied three ways: by trimmed lower-case batch number, by batch
            // ID, and by product ID, the last for products with no batches in the snapshot.
            val soldQtyByBatchId = mutableMapOf<String, Double>()
            val soldQtyByProductId = mutableMapOf<String, Double>()
            // Becomes protectedSalesCount in the result and selects the success message.
            var conflictingInvoicesCount = 0

            // With reconciliation off, all three tallies stay empty and the snapshot quantities
            // are restored unchanged.
            if (reconcileWithSales) {
                onProgress("Analyzing post-backup sales to protect recent bills...")
                val currentInvoices = database.invoiceDao().getInvoicesList()
                // An invoice counts as newer when it is not in the snapshot's ID set and was
                // created after the cutoff. For example, with lastInvoiceCreatedAt at 1,000, an
                // unlisted invoice at 1,500 counts and one at 900 does not.
                val laterInvoices = currentInvoices.filter { invoice ->
                    val alreadyInBackup = backupInvoiceIds.isNotEmpty() && 
                            (backupInvoiceIds.contains(invoice.localId) || backupInvoiceIds.contains(invoice.invoiceNumber))
                    // Either localId or invoiceNumber matching the set excludes the invoice. With
                    // an empty set, nothing is excluded here and time alone decides.
                    if (alreadyInBackup) return@filter false

                    // Comparing against the newest backed-up invoice rather than the backup time
                    // also counts unlisted invoices created between that invoice and the backup.
                    if (backupLastCreated > 0L) {
                        invoice.createdAt > backupLastCreated
                    } else {
                        // With no invoices in the snapshot, only invoices more than one second
                        // after backupEpoch count. For example, a backup at 10,000 ms leaves out
                        // 10,800 and counts 11,200; if both times are 0, no invoice counts.
                        backupEpoch > 0L && invoice.createdAt > (backupEpoch + 1000L)
                    }
                }
                conflictingInvoicesCount = laterInvoices.size

                laterInvoices.forEach { invoice ->
                    val items = database.invoiceDao().getItemsForInvoice(invoice.localId)
                    for (item in items) {
                        // Normalised so " B12 " and "b12" fall into the same tally; snapshot batch
                        // numbers are normalised the same way in the lookup below.
                        val normalizedBatchNum = item.batchNumber.trim().lowercase()
                        if (normalizedBatchNum.isNotBlank()) {
                            soldQtyByBatchNumber[normalizedBatchNum] = (soldQtyByBatchNumber[normalizedBatchNum] ?: 0.0) + item.quantity
                        }
                        // Only a non-blank batchId that differs from the batch number is tallied
                        // by ID.
                        if (item.batchId.isNotBlank() && item.batchId != item.batchNumber) {
                            soldQtyByBatchId[item.batchId] = (soldQtyByBatchId[item.batchId] ?: 0.0) + item.quantity
                        }
                        // Every item adds to its product's tally, with or without a batch. This
                        // tally is used only for products that have no batches in the snapshot.
                        soldQtyByProductId[item.productId] = (soldQtyByProductId[item.productId] ?: 0.0) + item.quantity
                    }
                }
                Log.i(TAG, "Reconciliation active: found $conflictingInvoicesCount newer bills. Reconciling stock deltas.")
            }

            // ── Step 3: Reconcile Batches ──
            onProgress("Applying inventory data...")
            val batchesToInsert = mutableListOf<BatchEntity>()
            if (payload.batches.isNotEmpty()) {
                val parsedBatches = payload.batches.mapNotNull { toBatchEntity(it) }
                for (batch in parsedBatches) {
                    // Sales matched by batch id take precedence over sales matched by batch number
                    val restoredQty = if (reconcileWithSales) {
                        // The ID tally wins whenever it has an entry, even if the number tally is
                        // larger, and the two are never added together. For example, a snapshot of
                        // 50 with 8 sold by ID restores 42.
                        soldQtyByBatchId[batch.id]
                            ?: soldQtyByBatchNumber[batch.batchNumber.trim().lowercase()]
                            ?: 0.0
                    } else {
                        0.0
                    }

                    // Clamped at zero: 50 in the snapshot with 60 sold after it restores 0, not
                    // -10.
                    val safeQuantity = (batch.quantityAvailable - restoredQty).coerceAtLeast(0.0)
                    // copy keeps every other field as it was in the snapshot.
                    batchesToInsert.add(batch.copy(quantityAvailable = safeQuantity))
                }
            }

            // ── Step 4: Reconcile & Insert Products ──
            val productsToInsert = mutableListOf<ProductEntity>()
            if (payload.products.isNotEmpty()) {
                val parsedProducts = payload.products.mapNotNull { toProductEntity(it) }
                for (product in parsedProducts) {
                    // Sum the restored batch quantities to correct aggregate stock if batches were rebuilt
                    val batchesForProd = batchesToInsert.filter { it.productId == product.id }
                    // A product with restored batches takes the sum of the already reduced batch
                    // quantities, so product-level sales are not subtracted a second time. For
                    // example, batches of 42 and 10 give 52.
                    val computedStock = if (batchesForProd.isNotEmpty()) {
                        batchesForProd.sumOf { it.quantityAvailable }
                    } else if (reconcileWithSales) {
                        // A product with no restored batches subtracts its product-level sales
                        // instead. For example, 30 in stock with 5 sold gives 25, floored at 0.
                        val proposedStock = product.totalStock
                        val soldForProd = soldQtyByProductId[product.id] ?: 0.0
                        (proposedStock - soldForProd).coerceAtLeast(0.0)
                    } else {
                        // With reconciliation off and no batches, the snapshot total is kept as
                        // is.
                        product.totalStock
                    }
                    productsToInsert.add(product.copy(totalStock = computedStock))
                }
                if (productsToInsert.isNotEmpty()) {
                    database.productDao().insertProducts(productsToInsert)
                }
            }
            // Batches are written after their products: a REPLACE on a product cascades away its
            // batches, and a batch needs its product to exist.
            if (batchesToInsert.isNotEmpty()) {
                // Only batches parsed from the snapshot are written; this method deletes no local
                // batch itself.
                database.productDao().insertBatches(batchesToInsert)
            }

            // ── Step 5: Reload the data store from the database ──
            val currentTenant = securityManager.getTenantId()
            // Reloads the in-memory store for the current tenant so other readers see the restored
            // stock; restoreFromCloud makes no such call.
            KendraDataStore.reloadFromDatabase(database, currentTenant)

            val successMsg = if (reconcileWithSales && conflictingInvoicesCount > 0) {
                "✅ Reconciled & Restored: ${productsToInsert.size} products, ${batchesToInsert.size} batches. Protected $conflictingInvoicesCount post-backup sales!"
            } else {
                "✅ Restored: ${productsToInsert.size} products and ${batchesToInsert.size} batches from cloud backup."
            }

            // The batch count appears only in the message; the result carries the product count
            // and the number of newer invoices.
            return@withContext R2RestoreResult(
                success = true,
                restoredProducts = productsToInsert.size,
                protectedSalesCount = conflictingInvoicesCount,
                message = successMsg
            )

        } catch (e: Exception) {
            Log.e(TAG, "Inventory restore failed: ${e.message}", e)
            return@withContext R2RestoreResult(false, 0, 0, 0, 0, 0, 0, "Restore failed: ${e.message}")
        }
    }

    /**
     * Returns 0 for null, blank or unparseable text, and callers treat 0 as an unknown time.
     */
    private fun parseEpochSafe(timestamp: String?): Long {
        if (timestamp.isNullOrBlank()) return 0L
        return try {
            // Patterns are tried from most to least precise, and the first that parses wins. For
            // example, text without milliseconds fails the first pattern and matches the second.
            val patterns = listOf(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm:ss"
            )
            for (p in patterns) {
                try {
                    val sdf = java.text.SimpleDateFormat(p, java.util.Locale.US)
                    // Every pattern reads the text as UTC, including the last, which has no zone
                    // marker.
                    sdf.timeZone = java.util.TimeZone.getTimeZone("UTC")
                    val date = sdf.parse(timestamp)
                    if (date != null) return date.time
                } catch (_: Exception) { continue }
            }
            0L
        } catch (_: Exception) { 0L }
    }

    companion object {
        /**
         * Log tag shared by every log call in this class.
         */
        private const val TAG = "R2Backup"
    }
}
