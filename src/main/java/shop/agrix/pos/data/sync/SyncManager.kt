/*
 * Keeps POS records usable offline by writing bills, khata entries, documents and credit notes to
 * local DAOs first and recording each one as a pending task in an outbox queue, then pushing those
 * tasks to the server through ApiClient. Each save method stores the local rows, enqueues a
 * SyncQueueEntity with a Gson JSON payload and an idempotency key, and launches processSyncQueue
 * in the background when the online flag is set. A network callback keeps the online StateFlow
 * current and starts a queue pass when the device moves from offline to online. processSyncQueue
 * allows one pass at a time through the isSyncing flag. It resets stuck in-flight tasks,
 * re-enqueues unsynced invoices and credit notes that have no queue task, then sends each pending
 * task and marks both the task and its local row synced when the server accepts it.
 */
package shop.agrix.pos.data.sync

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import com.google.gson.Gson
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import shop.agrix.pos.data.backup.R2BackupService
import shop.agrix.pos.data.local.AgrixDatabase
import shop.agrix.pos.data.local.entity.CreditNoteEntity
import shop.agrix.pos.data.local.entity.CreditNoteItemEntity
import shop.agrix.pos.data.local.entity.CustomerEntity
import shop.agrix.pos.data.local.entity.DocumentEntity
import shop.agrix.pos.data.local.entity.InvoiceEntity
import shop.agrix.pos.data.local.entity.InvoiceItemEntity
import shop.agrix.pos.data.local.entity.KhataEntity
import shop.agrix.pos.data.local.entity.SyncQueueEntity
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.CreditNoteItemSyncRequest
import shop.agrix.pos.data.remote.CreditNoteSyncRequest
import shop.agrix.pos.data.remote.DocumentSyncRequest
import shop.agrix.pos.data.remote.KhataSyncRequest
import shop.agrix.pos.data.remote.PublicBillSyncItem
import shop.agrix.pos.data.remote.PublicBillSyncRequest

/**
 * Local-first sync manager: saves POS records locally and pushes them to the server
 * through an outbox queue.
 */
class SyncManager(
    private val context: Context,
    private val database: AgrixDatabase,
    private val securityManager: SecurityManager,
) {
    /**
     * The DAOs are taken from the database once, at construction, and every read and write below
     * goes through these instances.
     */
    private val customerDao = database.customerDao()
    private val invoiceDao = database.invoiceDao()
    private val creditNoteDao = database.creditNoteDao()
    private val khataDao = database.khataDao()
    private val documentDao = database.documentDao()
    private val syncQueueDao = database.syncQueueDao()
    /**
     * One Gson instance writes payloads when a record is enqueued and parses them back in
     * processSyncQueue, so the class used to parse each transaction type must match the class that
     * was serialized for it.
     */
    private val gson = Gson()
    /**
     * Runs on the IO dispatcher with a SupervisorJob, so a failure in one fire-and-forget launch
     * (purge or auto-sync) does not cancel the other jobs started on this scope.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Created on first access only, and shares this manager's context, database and security
     * manager.
     */
    val r2BackupService: R2BackupService by lazy {
        R2BackupService(context, database, securityManager)
    }
    /**
     * The as? cast yields null when no connectivity service is returned. This field must be
     * declared before _isOnline, because that initializer calls checkInitialConnectivity, which
     * reads this field, and Kotlin runs property initializers in declaration order.
     */
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager

    // Real-time Connectivity StateFlow
    private val _isOnline = MutableStateFlow(checkInitialConnectivity())
    /**
     * Read-only view for observers. It starts from the connectivity state at construction and is
     * then updated only by the network callback.
     */
    val isOnline: StateFlow<Boolean> = _isOnline.asStateFlow()

    // Working status StateFlow (prevents concurrent double-pulls)
    private val _isSyncing = MutableStateFlow(false)
    /**
     * Set to true only through compareAndSet in processSyncQueue, and cleared on every exit path
     * of that method after the flag has been claimed.
     */
    val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()

    // Flows for App UI Counter Bindings
    val pendingSyncCount: Flow<Int> = syncQueueDao.getPendingCount()
    /**
     * Each of these is a Flow obtained once from the queue DAO. What it counts and when it emits
     * are defined by the DAO queries.
     */
    val pendingBillsCount: Flow<Int> = syncQueueDao.getPendingInvoiceCount()
    val pendingKhataCount: Flow<Int> = syncQueueDao.getPendingKhataCount()
    val pendingDocsCount: Flow<Int> = syncQueueDao.getPendingDocumentCount()
    val pendingTasks: Flow<List<SyncQueueEntity>> = syncQueueDao.getPendingTasksFlow()

    /**
     * Placed after every property, so the DAOs, the scope and _isOnline already exist when the
     * callback or the purge first runs.
     */
    init {
        registerNetworkObserver()
        // Background purge of dummy seed documents.
        purgeDummySeedDocuments()
    }

    /**
     * Fire-and-forget removal of dummy seed document rows.
     */
    private fun purgeDummySeedDocuments() {
        // Launched on the background scope so construction does not wait for it. Any exception is
        // logged and dropped.
        coroutineScope.launch {
            try {
                documentDao.purgeDummySeedDocuments()
            } catch (e: Exception) {
                Log.w("SyncManager", "Could not purge dummy documents: ${e.message}")
            }
        }
    }

    /**
     * Returns false when there is no connectivity service, no active network, or no capabilities
     * for that network. Otherwise it returns true only if the active network reports the internet
     * capability. onLost also calls this to check whether another network still provides access.
     */
    private fun checkInitialConnectivity(): Boolean {
        val cm = connectivityManager ?: return false
        val network = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    private fun registerNetworkObserver() {
        // The request asks only for networks with the internet capability, so the callbacks below
        // fire for those networks alone.
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        // If registration throws, the failure is only logged and isOnline keeps its
        // construction-time value, with no further automatic updates.
        try {
            connectivityManager?.registerNetworkCallback(
                networkRequest,
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        // wasOffline is read before the flag is set, so a pass starts only on a
                        // false-to-true transition. Further onAvailable calls for extra networks
                        // while already online do not start one.
                        val wasOffline = !_isOnline.value
                        _isOnline.value = true
                        Log.i("SyncManager", "Network connection restored (Online).")

                        // Auto-resume syncing on reconnect
                        if (wasOffline) {
                            Log.i("SyncManager", "Shop transitioned from Offline -> Online! Auto-processing sync queue...")
                            coroutineScope.launch {
                                processSyncQueue()
                            }
                        }
                    }

                    override fun onLost(network: Network) {
                        val active = connectivityManager?.activeNetwork
                        // The flag stays true only when a different network is active and still
                        // reports internet. For example, if Wi-Fi is lost while mobile data is
                        // active, the flag is unchanged. If the lost network was the active one,
                        // or no network is active, the flag becomes false.
                        if (active != null && active != network && checkInitialConnectivity()) return
                        _isOnline.value = false
                        Log.w("SyncManager", "Network connection lost (Offline). All POS operations will persist locally.")
                    }
                },
            )
        } catch (e: Exception) {
            Log.w("SyncManager", "Could not register network callback: ${e.message}")
        }
    }

    // --- Save & Queue Operations ---

    suspend fun saveAndEnqueueBillSale(
        invoiceNumber: String,
        farmerName: String,
        farmerPhone: String,
        village: String,
        cropName: String,
        farmAreaAcre: Double,
        discount: Double,
        finalTotal: Double,
        paidAmount: Double,
        balanceAmount: Double,
        paymentMode: String,
        items: List<PublicBillSyncItem>,
        farmerId: String? = null,
    ): String = withContext(Dispatchers.IO) {
        // A fresh random id for the local invoice. Invoice items link back to the invoice through
        // it as invoiceLocalId.
        val localId = UUID.randomUUID().toString()
        // For example, device id D1 and invoice INV-7 give bill:D1:INV-7. The same invoice number
        // on the same device always yields the same key. This key is stored on the invoice and on
        // the queue task, and it is the method's return value.
        val idempotencyKey = "bill:${securityManager.getDeviceId()}:$invoiceNumber"
        // A null tenant id falls back to default_tenant for the customer, invoice and khata rows.
        val tenantId = securityManager.getTenantId() ?: "default_tenant"

        // 1. Save a new local customer or update the existing customer's balance
        var customer = if (farmerPhone.isNotBlank()) {
            // The lookup runs only for a non-blank phone, so a sale with a blank phone always
            // creates a new customer row.
            customerDao.getCustomerByPhone(farmerPhone)
        } else null

        // A new customer keeps the in-memory farmer id when given, else "c-" followed by the first
        // 8 characters of a random UUID.
        val customerId = customer?.id ?: farmerId ?: "c-${UUID.randomUUID().toString().take(8)}"
        // A new customer starts with this bill's balance as its outstanding balance and a credit
        // limit of 50000.0, and blank names and villages get default labels. For an existing
        // customer, the bill's balance is added to the balance read just above.
        if (customer == null) {
            customerDao.insertCustomer(
                CustomerEntity(
                    id = customerId,
                    tenantId = tenantId,
                    name = farmerName.ifBlank { "Customer" },
                    phone = farmerPhone,
                    village = village.ifBlank { "Local" },
                    creditLimit = 50000.0,
                    outstandingBalance = balanceAmount,
                ),
            )
        } else {
            // Accumulate balance
            customerDao.updateBalance(customer.id, customer.outstandingBalance + balanceAmount)
        }

        // 2. Build items summary
        val itemsSummary = if (items.isNotEmpty()) {
            // Each item is rendered as its name followed by quantity and unit in parentheses, and
            // items are joined with a comma and a space. With no items the crop and acreage are
            // used, and with neither, a fixed label.
            items.joinToString(", ") { "${it.productName} (${it.quantity}${it.unit})" }
        } else if (cropName.isNotBlank()) {
            "$cropName ($farmAreaAcre Acres)"
        } else {
            "Agricultural Inputs"
        }

        // 3. Save Local Invoice
        val invoice = InvoiceEntity(
            localId = localId,
            tenantId = tenantId,
            invoiceNumber = invoiceNumber,
            customerId = customerId,
            customerName = farmerName,
            customerPhone = farmerPhone,
            grandTotal = finalTotal,
            paidAmount = paidAmount,
            balanceAmount = balanceAmount,
            paymentMode = paymentMode,
            itemsSummary = itemsSummary,
            isSynced = false,
            idempotencyKey = idempotencyKey,
            createdAt = System.currentTimeMillis(),
        )
        // The invoice is stored unsynced with its idempotency key. processSyncQueue later uses
        // that key or the invoice number to detect a missing queue task and rebuild it.
        invoiceDao.insertInvoice(invoice)

        // 4. Save local invoice items and auto-deduct dynamic inventory stocks
        val itemEntities = items.map { item ->
            InvoiceItemEntity(
                id = UUID.randomUUID().toString(),
                invoiceLocalId = localId,
                productId = item.productId,
                productName = item.productName,
                batchId = item.batchNumber.ifBlank { "b-default" },
                batchNumber = item.batchNumber.ifBlank { "BATCH-01" },
                quantity = item.quantity,
                unitPrice = item.unitPrice,
                totalAmount = item.quantity * item.unitPrice,
                gstRate = item.gstRate,
            )
        }
        // Invoice items are written and stock is adjusted only when the sale has items.
        if (itemEntities.isNotEmpty()) {
            invoiceDao.insertInvoiceItems(itemEntities)

            // Local stock auto-reduction
            try {
                // The stock updates for all items share one try block. An exception stops the
                // remaining items from being adjusted, but it is only logged, and the bill save
                // continues with the khata and queue steps.
                val productDao = database.productDao()
                items.forEach { item ->
                    val batches = productDao.getBatchesForProduct(item.productId)
                    // Find matching batch or fallback to first available batch
                    val activeBatch = batches.find {
                        // The batch number is compared ignoring case. When nothing matches, the
                        // first batch the DAO returns is reduced instead, and with no batches only
                        // the product total is recomputed.
                        it.batchNumber.equals(item.batchNumber, ignoreCase = true)
                    } ?: batches.firstOrNull()

                    if (activeBatch != null) {
                        // The quantity is clamped at zero. For example, a batch holding 10.0 that
                        // sells 12.0 is stored as 0.0, not -2.0.
                        val updatedQty = maxOf(0.0, activeBatch.quantityAvailable - item.quantity)
                        // The reduced copy of the batch is written back through insertBatches.
                        productDao.insertBatches(listOf(activeBatch.copy(quantityAvailable = updatedQty)))
                    }

                    // Also sync master product total quantity
                    val product = productDao.getProductById(item.productId)
                    if (product != null) {
                        // Batches are read again after the reduction so that the total includes
                        // it. For example, batches left at 5.0 and 3.0 give a totalStock of 8.0.
                        val allBatches = productDao.getBatchesForProduct(item.productId)
                        val totalStock = allBatches.sumOf { it.quantityAvailable }
                        productDao.updateProduct(product.copy(totalStock = totalStock))
                    }
                }
            } catch (e: Exception) {
                Log.w("SyncManager", "Batch/Product stock auto-deduction notice: ${e.message}")
            }
        }

        // 5. If partial/no payment, log Khata debt automatically
        if (balanceAmount > 0) {
            // A khata entry is written only for a positive balance. balanceAfter uses the balance
            // read before updateBalance, so an existing 300.0 plus a 200.0 due gives 500.0, and a
            // new customer gives just the due amount. The id comes from the current milliseconds.
            val khata = KhataEntity(
                id = "kt-${System.currentTimeMillis()}",
                tenantId = tenantId,
                customerId = customerId,
                customerName = farmerName,
                type = "BILL_CREDIT_DUE",
                amount = balanceAmount,
                balanceAfter = (customer?.outstandingBalance ?: 0.0) + balanceAmount,
                paymentMode = paymentMode,
                notes = "Bill #$invoiceNumber ($cropName)",
                isSynced = false,
                createdAt = System.currentTimeMillis(),
            )
            khataDao.insertKhata(khata)
        }

        // 6. Insert Outbox Sync Queue Entry (INVOICE task)
        val payloadJson = gson.toJson(
            PublicBillSyncRequest(
                invoiceNumber = invoiceNumber,
                customerName = farmerName,
                customerPhone = farmerPhone,
                customerVillage = village,
                cropName = cropName,
                farmAreaAcre = farmAreaAcre,
                discount = discount,
                finalTotal = finalTotal,
                paidAmount = paidAmount,
                balanceAmount = balanceAmount,
                paymentMode = paymentMode,
                items = items,
            ),
        )
        // The queue task carries the same idempotency key as the invoice, so the self-healing
        // check finds it by key.
        val queueItem = SyncQueueEntity(
            id = UUID.randomUUID().toString(),
            idempotencyKey = idempotencyKey,
            transactionType = "INVOICE",
            payloadJson = payloadJson,
            status = "pending",
            entityTable = "invoices",
        )
        syncQueueDao.enqueue(queueItem)
        Log.i("SyncManager", "Enqueued offline bill $invoiceNumber (Total ₹$finalTotal)")

        // Trigger sync immediately when online
        if (_isOnline.value) {
            // The pass runs on the background scope. The method returns its key without waiting
            // for the upload.
            coroutineScope.launch {
                processSyncQueue()
            }
        }

        idempotencyKey
    }

    /**
     * The document is stored as a copy with isSynced false. The payload is the whole entity as
     * JSON, which processSyncQueue parses back as a DocumentEntity.
     */
    suspend fun enqueueDocument(doc: DocumentEntity): String = withContext(Dispatchers.IO) {
        // Insert local document with synced = false
        documentDao.insertDocument(doc.copy(isSynced = false))

        // Enqueue into Outbox with Document type
        val key = "doc:${doc.id}:${System.currentTimeMillis()}"
        // The key ends in the current milliseconds, so each call produces a new key, even for the
        // same document id.
        val queueItem = SyncQueueEntity(
            id = UUID.randomUUID().toString(),
            idempotencyKey = key,
            transactionType = "DOCUMENT",
            payloadJson = gson.toJson(doc),
            status = "pending",
            entityTable = "documents",
        )
        syncQueueDao.enqueue(queueItem)
        Log.i("SyncManager", "Enqueued document: ${doc.title}")

        if (_isOnline.value) {
            coroutineScope.launch {
                processSyncQueue()
            }
        }
        key
    }

    /**
     * The key is built from the khata id and createdAt, so enqueuing the same entity twice
     * produces the same key. How duplicates are handled is up to the queue DAO's enqueue.
     */
    suspend fun enqueueKhata(khata: KhataEntity): String = withContext(Dispatchers.IO) {
        // Insert khata locally with synced = false
        khataDao.insertKhata(khata.copy(isSynced = false))

        // Enqueue into Outbox
        val key = "khata:${khata.id}:${khata.createdAt}"
        // The payload is the whole khata entity as JSON. The KHATA branch of processSyncQueue
        // parses it back and maps it to a KhataSyncRequest.
        val queueItem = SyncQueueEntity(
            id = UUID.randomUUID().toString(),
            idempotencyKey = key,
            transactionType = "KHATA",
            payloadJson = gson.toJson(khata),
            status = "pending",
            entityTable = "khata",
        )
        syncQueueDao.enqueue(queueItem)
        Log.i("SyncManager", "Enqueued khata transaction: ${khata.customerName} ₹${khata.amount}")

        if (_isOnline.value) {
            coroutineScope.launch {
                processSyncQueue()
            }
        }
        key
    }

    /**
     * The credit note is stored with isSynced false and its items are stored as given. Unlike
     * khata and documents, the payload is built as a CreditNoteSyncRequest rather than the raw
     * entity.
     */
    suspend fun enqueueCreditNote(
        creditNote: CreditNoteEntity,
        items: List<CreditNoteItemEntity>,
    ): String = withContext(Dispatchers.IO) {
        // Insert credit note and items locally with synced = false
        creditNoteDao.insertCreditNote(creditNote.copy(isSynced = false))
        creditNoteDao.insertCreditNoteItems(items)

        // Enqueue into Outbox
        val payload = CreditNoteSyncRequest(
            creditNoteNumber = creditNote.creditNoteNumber,
            originalInvoiceNumber = creditNote.originalInvoiceNumber,
            customerName = creditNote.customerName,
            customerPhone = creditNote.customerPhone,
            refundTotalAmount = creditNote.refundTotalAmount,
            taxableAmountReversed = creditNote.taxableAmountReversed,
            cgstReversed = creditNote.cgstReversed,
            sgstReversed = creditNote.sgstReversed,
            settlementMode = creditNote.settlementMode,
            reason = creditNote.reason,
            notes = creditNote.notes,
            itemsSummary = creditNote.itemsSummary,
            items = items.map {
                CreditNoteItemSyncRequest(
                    productId = it.productId,
                    productName = it.productName,
                    batchNumber = it.batchNumber,
                    returnedQuantity = it.returnedQuantity,
                    unit = it.unit,
                    unitPrice = it.unitPrice,
                    gstRate = it.gstRate,
                    taxableAmount = it.taxableAmount,
                    cgstAmount = it.cgstAmount,
                    sgstAmount = it.sgstAmount,
                    totalRefundAmount = it.totalRefundAmount,
                    restockedToInventory = it.restockedToInventory,
                )
            },
        )

        // The key has the form cn:number:millis. The credit-note self-healing check matches tasks
        // by searching for the number as a substring, and this key contains it.
        val key = "cn:${creditNote.creditNoteNumber}:${System.currentTimeMillis()}"
        val queueItem = SyncQueueEntity(
            id = UUID.randomUUID().toString(),
            idempotencyKey = key,
            transactionType = "CREDIT_NOTE",
            payloadJson = gson.toJson(payload),
            status = "pending",
            entityTable = "credit_notes",
        )
        syncQueueDao.enqueue(queueItem)
        Log.i("SyncManager", "Enqueued credit note: ${creditNote.creditNoteNumber} (Refund ₹${creditNote.refundTotalAmount})")

        if (_isOnline.value) {
            coroutineScope.launch {
                processSyncQueue()
            }
        }
        key
    }

    // Processes pending outbox tasks against the server
    suspend fun processSyncQueue(): SyncResult = withContext(Dispatchers.IO) {
        // Only one pass runs at a time. A call made while a pass is active returns SyncResult(0,
        // 0) at once, without waiting for that pass. Every path after this point clears the flag.
        if (!_isSyncing.compareAndSet(false, true)) return@withContext SyncResult(0, 0)

        // 0. Reset syncing (in-flight) tasks left stuck from interrupted sessions
        try {
            // Tasks left in syncing by a pass that stopped before finishing are reset here, before
            // pending tasks are read. If the reset throws, the flag is cleared and the exception
            // propagates to the caller.
            syncQueueDao.resetInFlightTasks()
        } catch (e: Exception) {
            _isSyncing.value = false
            throw e
        }

        // --- Queue Self-Healing (Defensive Preventive Layer) ---
        try {
            // Find unsynced invoices that are entirely missing from the sync queue
            val unsyncedInvoices = invoiceDao.getUnsyncedInvoices()
            // One try block wraps the whole invoice loop. An exception stops self-healing for the
            // remaining invoices, but it is only logged and the pass goes on.
            unsyncedInvoices.forEach { invoice ->
                val existsInQueue = syncQueueDao.getPendingTasks().any {
                    // The pending list is re-read for every invoice, so a task self-healed earlier
                    // in this loop counts as present. A task matches when it is an invoice task
                    // whose key equals the invoice's key or whose payload has the same invoice number.
                    it.transactionType == "INVOICE" && (it.idempotencyKey == invoice.idempotencyKey || gson.fromJson(it.payloadJson, PublicBillSyncRequest::class.java)?.invoiceNumber == invoice.invoiceNumber)
                }
                if (!existsInQueue) {
                    // Reconstruct sync request from local entities
                    val items = invoiceDao.getItemsForInvoice(invoice.localId)
                    // The rebuilt payload fills fields that are not stored on the invoice with
                    // fixed values: village Local, an empty crop, zero area and discount, unit
                    // Unit, and a fixed hsnCode on every item.
                    val syncReq = PublicBillSyncRequest(
                        invoiceNumber = invoice.invoiceNumber,
                        customerName = invoice.customerName,
                        customerPhone = invoice.customerPhone,
                        customerVillage = "Local",
                        cropName = "",
                        farmAreaAcre = 0.0,
                        discount = 0.0,
                        finalTotal = invoice.grandTotal,
                        paidAmount = invoice.paidAmount,
                        balanceAmount = invoice.balanceAmount,
                        paymentMode = invoice.paymentMode,
                        items = items.map {
                            PublicBillSyncItem(
                                productId = it.productId,
                                productName = it.productName,
                                hsnCode = "31052000",
                                batchNumber = it.batchNumber,
                                quantity = it.quantity,
                                unit = "Unit",
                                unitPrice = it.unitPrice,
                                gstRate = it.gstRate,
                            )
                        },
                    )
                    // The invoice's stored key is reused so the task matches the invoice. When
                    // that key is blank, the key becomes bill: followed by the invoice number.
                    val key = if (invoice.idempotencyKey.isNotBlank()) invoice.idempotencyKey else "bill:${invoice.invoiceNumber}"
                    val queueItem = SyncQueueEntity(
                        id = UUID.randomUUID().toString(),
                        idempotencyKey = key,
                        transactionType = "INVOICE",
                        payloadJson = gson.toJson(syncReq),
                        status = "pending",
                        entityTable = "invoices",
                    )
                    syncQueueDao.enqueue(queueItem)
                    Log.i("SyncManager", "Self-healed missing queue task for bill: ${invoice.invoiceNumber}")
                }
            }
        } catch (e: Exception) {
            Log.w("SyncManager", "Queue self-healing notice: ${e.message}")
        }

        try {
            // Find unsynced credit notes missing from the sync queue
            val unsyncedNotes = creditNoteDao.getUnsyncedCreditNotes()
            // A credit note counts as queued when any pending task of any type has its number as a
            // substring of the key or the payload JSON. The pending list is re-read for each note,
            // so a task self-healed earlier in the loop is seen.
            unsyncedNotes.forEach { note ->
                val existsInQueue = syncQueueDao.getPendingTasks().any {
                    it.idempotencyKey.contains(note.creditNoteNumber) || it.payloadJson.contains(note.creditNoteNumber)
                }
                if (!existsInQueue) {
                    val items = creditNoteDao.getItemsForCreditNote(note.id)
                    val payload = CreditNoteSyncRequest(
                        creditNoteNumber = note.creditNoteNumber,
                        originalInvoiceNumber = note.originalInvoiceNumber,
                        customerName = note.customerName,
                        customerPhone = note.customerPhone,
                        refundTotalAmount = note.refundTotalAmount,
                        taxableAmountReversed = note.taxableAmountReversed,
                        cgstReversed = note.cgstReversed,
                        sgstReversed = note.sgstReversed,
                        settlementMode = note.settlementMode,
                        reason = note.reason,
                        notes = note.notes,
                        itemsSummary = note.itemsSummary,
                        items = items.map {
                            CreditNoteItemSyncRequest(
                                productId = it.productId,
                                productName = it.productName,
                                batchNumber = it.batchNumber,
                                returnedQuantity = it.returnedQuantity,
                                unit = it.unit,
                                unitPrice = it.unitPrice,
                                gstRate = it.gstRate,
                                taxableAmount = it.taxableAmount,
                                cgstAmount = it.cgstAmount,
                                sgstAmount = it.sgstAmount,
                                totalRefundAmount = it.totalRefundAmount,
                                restockedToInventory = it.restockedToInventory,
                            )
                        },
                    )
                    // A self-healed credit-note key has no timestamp, unlike the keys built by
                    // enqueueCreditNote.
                    val key = "cn:${note.creditNoteNumber}"
                    val queueItem = SyncQueueEntity(
                        id = UUID.randomUUID().toString(),
                        idempotencyKey = key,
                        transactionType = "CREDIT_NOTE",
                        payloadJson = gson.toJson(payload),
                        status = "pending",
                        entityTable = "credit_notes",
                    )
                    syncQueueDao.enqueue(queueItem)
                    Log.i("SyncManager", "Self-healed missing queue task for credit note: ${note.creditNoteNumber}")
                }
            }
        } catch (e: Exception) {
            Log.w("SyncManager", "Credit note self-healing notice: ${e.message}")
        }
        // -----------------------------------------------------------------------

        val tasks = try {
            // If reading the pending tasks throws, the flag is cleared and the exception
            // propagates, as with the reset above.
            syncQueueDao.getPendingTasks()
        } catch (e: Exception) {
            _isSyncing.value = false
            throw e
        }
        // An empty queue clears the flag and returns zero counts, without entering the send loop.
        if (tasks.isEmpty()) {
            _isSyncing.value = false
            return@withContext SyncResult(0, 0)
        }

        // The flag was claimed at the start of the pass. The finally block clears it even when
        // the loop throws.
        var synced = 0
        var failed = 0

        try {
            // Each task has its own try, so an exception marks that task failed and counts it as
            // failed while the rest of the pass continues.
            tasks.forEach { task ->
                try {
                    // Mark the task syncing (in flight) to prevent double pulls
                    syncQueueDao.updateTaskStatus(task.id, "syncing")

                    // Each branch sends its payload and, only when response.success is true, marks
                    // the task synced, marks the local row synced and counts it. Otherwise the
                    // task is set to failed with the server's error message.
                    when (task.transactionType) {
                        "KHATA" -> {
                            // 1. Unpack Khata transaction
                            val khata = gson.fromJson(task.payloadJson, KhataEntity::class.java)
                            // The phone is always sent as null, because KhataEntity is mapped
                            // without one.
                            val req = KhataSyncRequest(
                                id = khata.id,
                                customerName = khata.customerName,
                                customerPhone = null,
                                type = khata.type,
                                amount = khata.amount,
                                balanceAfter = khata.balanceAfter,
                                paymentMode = khata.paymentMode,
                                notes = khata.notes,
                            )

                            // 2. Send khata transaction to the server
                            val response = ApiClient.service.syncKhata(req)
                            if (response.success) {
                                // 3. Reconcile/Complete
                                khataDao.markAsSynced(khata.id)
                                syncQueueDao.markTaskSynced(task.id)
                                synced++
                                Log.i("SyncManager", "Synced khata transaction to server: ${khata.customerName}")
                            } else {
                                failed++
                                syncQueueDao.updateTaskStatus(task.id, "failed", response.error?.message)
                            }
                        }
                        "CREDIT_NOTE" -> {
                            // 1. Unpack CreditNote payload
                            val reqData = gson.fromJson(task.payloadJson, CreditNoteSyncRequest::class.java)
                            // 2. Send credit note to the server
                            val response = ApiClient.service.syncCreditNote(reqData)
                            if (response.success) {
                                syncQueueDao.markTaskSynced(task.id)
                                // Find matching local note by creditNoteNumber and mark as synced
                                val localNote = creditNoteDao.getCreditNotesList().find {
                                    it.creditNoteNumber == reqData.creditNoteNumber
                                }
                                if (localNote != null) {
                                    creditNoteDao.markAsSynced(localNote.id)
                                }
                                synced++
                                Log.i("SyncManager", "Reconciled server credit note: ${reqData.creditNoteNumber}")
                            } else {
                                failed++
                                syncQueueDao.updateTaskStatus(task.id, "failed", response.error?.message)
                            }
                        }
                        "INVOICE" -> {
                            // 1. Unpack transmission package
                            val reqData = gson.fromJson(task.payloadJson, PublicBillSyncRequest::class.java)

                            // 2. Send invoice to the server
                            val response = ApiClient.service.syncPublicBill(reqData)
                            if (response.success) {
                                // 3. Mark as synced
                                syncQueueDao.markTaskSynced(task.id)

                                // Find matching local invoice by invoiceNumber and mark as synced
                                val allLocalInvoices = invoiceDao.getInvoicesList()
                                // The first local invoice with the same number is marked synced.
                                // If none matches, only the queue task changes.
                                val localInvoice = allLocalInvoices.find { it.invoiceNumber == reqData.invoiceNumber }
                                if (localInvoice != null) {
                                    invoiceDao.markAsSynced(localInvoice.localId)
                                }

                                synced++
                                Log.i("SyncManager", "Reconciled server invoice: ${reqData.invoiceNumber}")
                            } else {
                                failed++
                                syncQueueDao.updateTaskStatus(task.id, "failed", response.error?.message)
                            }
                        }
                        "DOCUMENT" -> {
                            // The payload is parsed back into the same DocumentEntity type that
                            // enqueueDocument serialized.
                            val doc = gson.fromJson(task.payloadJson, DocumentEntity::class.java)
                            val req = DocumentSyncRequest(
                                id = doc.id,
                                title = doc.title,
                                category = doc.category,
                                documentNumber = doc.documentNumber,
                                authority = doc.authority,
                                expiryDate = doc.expiryDate,
                                status = doc.status,
                            )
                            // Only the fields listed above are sent, not the whole stored entity.
                            val response = ApiClient.service.syncDocument(req)
                            if (response.success) {
                                documentDao.markAsSynced(doc.id)
                                syncQueueDao.markTaskSynced(task.id)
                                synced++
                                Log.i("SyncManager", "Synced statutory document to server: ${doc.title}")
                            } else {
                                failed++
                                syncQueueDao.updateTaskStatus(task.id, "failed", response.error?.message)
                            }
                        }
                        else -> {
                            // A task of any other transaction type is marked synced and counted as
                            // synced, without any server call.
                            syncQueueDao.markTaskSynced(task.id)
                            synced++
                        }
                    }
                } catch (e: Exception) {
                    failed++
                    Log.e("SyncManager", "Sync failed for task ${task.id}: ${e.message}")
                    // Parse errors and exceptions from the network call both land here, and the
                    // task is set to failed with the exception message. If this status write
                    // itself throws, the exception leaves the loop. The finally block still clears
                    // the flag, and the remaining tasks are not sent in this pass.
                    syncQueueDao.updateTaskStatus(task.id, "failed", e.localizedMessage)
                }
            }
        } finally {
            // This runs even when the loop throws, so a later pass can claim the flag again.
            _isSyncing.value = false
        }
        if (synced > 0) {
            // The summary log runs as a separate launch on the background scope, after the flag
            // has already been cleared.
            coroutineScope.launch {
                Log.i("SyncManager", "Sync pass finished: $synced task(s) synced.")
            }
        }
        // For example, three tasks where the server accepts two and rejects one give SyncResult(2,
        // 1).
        SyncResult(synced, failed)
    }

    /**
     * Counts for one pass. A skipped pass, whether because another was running or the queue was
     * empty, reports (0, 0).
     */
    data class SyncResult(
        val synced: Int,
        val failed: Int,
    )
}
