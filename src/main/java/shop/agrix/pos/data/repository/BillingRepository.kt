/*
 * Declares the billing contract: observable product and customer lists, a catalog refresh, and
 * invoice submission that takes a connectivity flag and returns a Result-wrapped string.
 */
package shop.agrix.pos.data.repository

import kotlinx.coroutines.flow.Flow
import shop.agrix.pos.data.local.entity.CustomerEntity
import shop.agrix.pos.data.local.entity.ProductEntity
import shop.agrix.pos.data.remote.CreateInvoiceRequest

interface BillingRepository {
    val products: Flow<List<ProductEntity>>
    val customers: Flow<List<CustomerEntity>>

    suspend fun refreshCatalog(): Result<Unit>
    suspend fun submitInvoice(request: CreateInvoiceRequest, isOnline: Boolean): Result<String>
}
