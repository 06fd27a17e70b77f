/*
 * Computes invoice totals from the request lines, then either posts the invoice through
 * ApiClient.service or stores it locally as unsynced. Both paths write one header row and one item
 * row per line through InvoiceDao, keyed by a random local id made before any network call. A
 * thrown online call falls back to the offline write, but a server-reported failure returns an
 * error with nothing stored.
 */
package shop.agrix.pos.data.repository

import java.util.UUID
import kotlin.math.max
import kotlinx.coroutines.flow.Flow
import shop.agrix.pos.data.local.dao.CustomerDao
import shop.agrix.pos.data.local.dao.InvoiceDao
import shop.agrix.pos.data.local.dao.ProductDao
import shop.agrix.pos.data.local.entity.CustomerEntity
import shop.agrix.pos.data.local.entity.InvoiceEntity
import shop.agrix.pos.data.local.entity.InvoiceItemEntity
import shop.agrix.pos.data.local.entity.ProductEntity
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.data.remote.CreateInvoiceRequest

class BillingRepositoryImpl(
    private val productDao: ProductDao,
    private val customerDao: CustomerDao,
    private val invoiceDao: InvoiceDao
) : BillingRepository {

    /**
     * The custom getters call the DAO on every access, so each read returns a fresh Flow.
     */
    override val products: Flow<List<ProductEntity>>
        get() = productDao.getAllProducts()
    override val customers: Flow<List<CustomerEntity>>
        get() = customerDao.getAllCustomers()

    override suspend fun refreshCatalog(): Result<Unit> {
        return try {
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns the server invoice number when synced, or an OFFLINE- number when saved locally.
     */
    override suspend fun submitInvoice(request: CreateInvoiceRequest, isOnline: Boolean): Result<String> {
        var totalAmount = 0.0
        request.items.forEach { item ->
            totalAmount += item.quantity * item.unitPrice
        }

        val balanceAmount = max(0.0, totalAmount - request.paidAmount)
        // The same id is sent to the server and used as the local row key, including in the
        // fallback save.
        val localInvoiceId = UUID.randomUUID().toString()

        if (!isOnline) {
            return saveOffline(localInvoiceId, request, totalAmount, balanceAmount)
        }

        // Any exception here, including one from the local inserts after the server accepted the
        // invoice, reaches the catch and saves offline under the same id.
        return try {
            val response = ApiClient.service.createInvoice(localInvoiceId, request)
            // The stored header takes grandTotal and balanceAmount from the server response rather
            // than the local sums, while paidAmount comes from the request.
            if (response.success && response.data != null) {
                // Construct UI wrapper summary
                val productNameSummary = request.items.joinToString(", ") { 
                    // Whole quantities print without decimals, so 3.0 gives "P1 (Qty: 3 kg)" while
                    // 2.5 stays 2.5; an empty item list yields "Agricultural Inputs".
                    val qty = if (it.quantity % 1.0 == 0.0) it.quantity.toInt().toString() else it.quantity.toString()
                    "${it.productId} (Qty: $qty ${it.unit})" 
                }.ifEmpty { "Agricultural Inputs" }

                // Store the synced invoice locally
                invoiceDao.insertInvoice(
                    InvoiceEntity(
                        localId = localInvoiceId,
                        tenantId = "tenant",
                        invoiceNumber = response.data.invoiceNumber,
                        customerName = request.customerName,
                        customerPhone = request.customerPhone,
                        grandTotal = response.data.grandTotal,
                        paidAmount = request.paidAmount,
                        balanceAmount = response.data.balanceAmount,
                        paymentMode = request.paymentMode,
                        itemsSummary = productNameSummary,
                        isSynced = true
                    )
                )

                // Product and batch names are filled with their ids, and each line total is
                // quantity times unit price, with gstRate stored but not added.
                val itemEntities = request.items.map { item ->
                    InvoiceItemEntity(
                        id = UUID.randomUUID().toString(),
                        invoiceLocalId = localInvoiceId,
                        productId = item.productId,
                        productName = item.productId,
                        batchId = item.batchId,
                        batchNumber = item.batchId,
                        quantity = item.quantity,
                        unitPrice = item.unitPrice,
                        gstRate = item.gstRate,
                        totalAmount = item.quantity * item.unitPrice
                    )
                }
                if (itemEntities.isNotEmpty()) {
                    invoiceDao.insertInvoiceItems(itemEntities)
                }

                Result.success(response.data.invoiceNumber)
            } else {
                // There is no offline fallback here: a declined submission is reported with the
                // server message or a default text.
                Result.failure(Exception(response.error?.message ?: "Invoice submission failed"))
            }
        } catch (e: Exception) {
            // Fall back to an offline save if the online submission fails
            saveOffline(localInvoiceId, request, totalAmount, balanceAmount)
        }
    }

    /**
     * DAO exceptions are not caught here, so when this is called from the catch above, they reach
     * the caller.
     */
    private suspend fun saveOffline(
        id: String,
        request: CreateInvoiceRequest,
        totalAmount: Double,
        balanceAmount: Double
    ): Result<String> {
        // The suffix is the clock in milliseconds modulo 100000, unpadded, so it ranges from 0 to
        // 99999: a time ending in 00042 gives OFFLINE-42.
        val localInvoiceNumber = "OFFLINE-${System.currentTimeMillis() % 100000}"
        
        val productNameSummary = request.items.joinToString(", ") { 
            val qty = if (it.quantity % 1.0 == 0.0) it.quantity.toInt().toString() else it.quantity.toString()
            "${it.productId} (Qty: $qty ${it.unit})" 
        }.ifEmpty { "Agricultural Inputs" }

        invoiceDao.insertInvoice(
            InvoiceEntity(
                localId = id,
                tenantId = "tenant",
                invoiceNumber = localInvoiceNumber,
                customerName = request.customerName,
                customerPhone = request.customerPhone,
                grandTotal = totalAmount,
                paidAmount = request.paidAmount,
                balanceAmount = balanceAmount,
                paymentMode = request.paymentMode,
                itemsSummary = productNameSummary,
                isSynced = false
            )
        )

        val itemEntities = request.items.map { item ->
            InvoiceItemEntity(
                id = UUID.randomUUID().toString(),
                invoiceLocalId = id,
                productId = item.productId,
                productName = item.productId,
                batchId = item.batchId,
                batchNumber = item.batchId,
                quantity = item.quantity,
                unitPrice = item.unitPrice,
                gstRate = item.gstRate,
                totalAmount = item.quantity * item.unitPrice
            )
        }
        if (itemEntities.isNotEmpty()) {
            invoiceDao.insertInvoiceItems(itemEntities)
        }

        return Result.success(localInvoiceNumber)
    }
}
