/*
 * Applies an edit from the edit-batch dialog to one existing batch of a product. The matching
 * batch is rewritten inside a copy of the product, and that copy replaces the product in the
 * shared list and in the inspected-product state. The dialog is then closed and its selected batch
 * cleared. After that, the edited values are written to Room on an IO coroutine. The screen
 * updates before the write completes, and a write failure is only logged.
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

internal class EditBatchHandler(
    private val p: ProductItemModel,
    private val productsList: SnapshotStateList<ProductItemModel>,
    private val coroutineScope: CoroutineScope,
    private val b: BatchDetailModel,
    private val inspectedProductState: MutableState<ProductItemModel?>,
    private val showEditBatchDialogState: MutableState<Boolean>,
    private val batchToEditState: MutableState<BatchDetailModel?>,
    private val currentTenantId: String,
    private val database: AgrixDatabase
) : (String, String, String, Double, Double, Double) -> Unit {
    override fun invoke(
        batchNo: String,
        mfd: String,
        exp: String,
        mrp: Double,
        selling: Double,
        stock: Double,
    ) {
        // Only the batch whose id equals b.id is replaced, keeping its id; every other batch
        // passes through unchanged, and if none matches the list is returned as it was.
        val updatedBatches = p.batches.map {
            if (it.id == b.id) it.copy(batchNumber = batchNo, mfd = mfd, expiryDate = exp, mrp = mrp, sellingPrice = selling, currentStock = stock) else it
        }
        val updatedProduct = p.copy(batches = updatedBatches)
        val indexInList = productsList.indexOfFirst { it.id == p.id }
        if (indexInList != -1) {
            productsList[indexInList] = updatedProduct
        }
        inspectedProductState.value = updatedProduct
        showEditBatchDialogState.value = false
        // Resets the same two states as EditBatchDialogDismiss, so saving and dismissing leave the
        // dialog state alike.
        batchToEditState.value = null
        coroutineScope.launch(Dispatchers.IO) {
            try {
                // Uses b.id so the row written is the edited batch's; the field values come
                // straight from the arguments.
                val batchEntity = BatchEntity(
                    id = b.id, tenantId = currentTenantId, productId = p.id,
                    batchNumber = batchNo, expiryDate = exp, mrp = mrp, sellingPrice = selling, quantityAvailable = stock
                )
                database.productDao().insertBatches(listOf(batchEntity))
            } catch (e: Exception) {
                Log.e("InventoryScreens", "Error updating batch in Room: ${e.message}")
            }
        }
    }
}
