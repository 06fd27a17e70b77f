/*
 * Adds a new batch to one product when the add-batch dialog submits. The batch is appended to a
 * copy of the product, and that copy replaces the product in the shared list and in the
 * inspected-product state. The dialog is then closed, and only after that is the batch written to
 * Room on an IO coroutine. The screen therefore shows the batch before the database write
 * finishes, and a failed write is logged without changing the UI state back.
 */
package shop.agrix.pos.presentation.ui.inventory

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import shop.agrix.pos.data.local.AgrixDatabase
import shop.agrix.pos.data.local.entity.BatchEntity

/**
 * Implements the six-argument function type so an instance can be passed wherever a (batch number,
 * manufacture date, expiry, MRP, selling price, stock) callback is expected; p is the product as
 * captured at construction.
 */
internal class AddBatchHandler(
    private val p: ProductItemModel,
    private val productsList: SnapshotStateList<ProductItemModel>,
    private val coroutineScope: CoroutineScope,
    private val inspectedProductState: MutableState<ProductItemModel?>,
    private val showAddBatchDialogState: MutableState<Boolean>,
    private val currentTenantId: String,
    private val database: AgrixDatabase
) : (String, String, String, Double, Double, Double) -> Unit {
    override fun invoke(
        batchNo: String,
        mfd: String,
        expiry: String,
        mrp: Double,
        selling: Double,
        stock: Double,
    ) {
        // The id is "batch-" followed by the current epoch milliseconds, and the same id is reused
        // for the Room row.
        val newBatch = BatchDetailModel(id = "batch-${System.currentTimeMillis()}", batchNumber = batchNo, mfd = mfd, expiryDate = expiry, mrp = mrp, sellingPrice = selling, currentStock = stock)
        val updatedProduct = p.copy(batches = p.batches + newBatch)
        // Looks the product up by id, not by reference, because the list holds copies; when it is
        // absent (-1) the list stays unchanged but the inspected view still gets the new batch.
        val indexInList = productsList.indexOfFirst { it.id == p.id }
        if (indexInList != -1) {
            productsList[indexInList] = updatedProduct
        }
        inspectedProductState.value = updatedProduct
        showAddBatchDialogState.value = false
        // Moves the write off the caller's thread; the state changes above have already been
        // applied.
        coroutineScope.launch(Dispatchers.IO) {
            try {
                val batchEntity = BatchEntity(
                    id = newBatch.id, tenantId = currentTenantId, productId = p.id,
                    batchNumber = newBatch.batchNumber, expiryDate = newBatch.expiryDate,
                    mrp = newBatch.mrp, sellingPrice = newBatch.sellingPrice,
                    quantityAvailable = newBatch.currentStock
                )
                database.productDao().insertBatches(listOf(batchEntity))
            } catch (e: Exception) {
                Log.e("InventoryScreens", "Error persisting new batch to Room: ${e.message}")
            }
        }
    }
}
