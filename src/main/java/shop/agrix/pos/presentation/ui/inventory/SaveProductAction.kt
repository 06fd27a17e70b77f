/*
 * Applies edits from the product form. It builds an updated copy of the product, swaps it into the
 * observable product list, shows it as the inspected product and closes the edit dialog, then
 * saves it to the database in the background. The in-memory update happens first and
 * synchronously, so the screen shows the change even if the later database write fails. A failed
 * write is only logged.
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
import shop.agrix.pos.data.local.entity.ProductEntity

internal class SaveProductAction(
    private val product: ProductItemModel,
    private val productsList: SnapshotStateList<ProductItemModel>,
    private val coroutineScope: CoroutineScope,
    private val inspectedProduct: MutableState<ProductItemModel?>,
    private val showEditProductDialog: MutableState<Boolean>,
    private val currentTenantId: String,
    private val database: AgrixDatabase,
) : Function7<String, String, String, Double, Double, Double, String, Unit> {
    /**
     * The arguments are name, category, HSN, GST percent, MRP, selling price and unit, in that order.
     */
    override fun invoke(
        updatedName: String,
        updatedCat: String,
        updatedHsn: String,
        gstPercent: Double,
        mrp: Double,
        price: Double,
        updatedUnit: String,
    ) {
        // A blank HSN keeps the old value, so clearing that field cannot erase it, while every
        // other field is taken exactly as entered.
        val updatedProd = product.copy(
            name = updatedName,
            category = updatedCat,
            hsn = updatedHsn.ifBlank { product.hsn },
            unit = updatedUnit,
            gstRate = gstPercent,
            mrp = mrp,
            sellingPrice = price,
        )
        val index = productsList.indexOfFirst { it.id == product.id }
        // If no product in the list has the same id, the list stays unchanged, but the inspected
        // product and the dialog flag are still updated.
        if (index != -1) {
            productsList.set(index, updatedProd)
        }
        inspectedProduct.value = updatedProd
        showEditProductDialog.value = false
        coroutineScope.launch(Dispatchers.IO) {
            // The database work runs on the IO dispatcher, and an exception from either insert is
            // caught and logged with its message.
            try {
                // A blank brand is stored as AgriX, and the product is flagged when its category
                // equals FERTILIZER in any letter case, so "fertilizer" also sets the flag.
                val entity = ProductEntity(
                    updatedProd.id,
                    currentTenantId,
                    updatedProd.name,
                    updatedProd.category,
                    updatedProd.brand.ifBlank { "AgriX" },
                    updatedProd.hsn,
                    updatedProd.gstRate,
                    updatedProd.unit,
                    10.0,
                    updatedProd.category.equals("FERTILIZER", ignoreCase = true),
                    updatedProd.currentStock,
                    updatedProd.sellingPrice,
                )
                database.productDao().insertProducts(listOf(entity))
                // Replacing the product row cascades away its batches, so they are written again.
                database.productDao().insertBatches(updatedProd.batches.map { b ->
                    BatchEntity(
                        id = b.id, tenantId = currentTenantId, productId = updatedProd.id,
                        batchNumber = b.batchNumber, expiryDate = b.expiryDate, mrp = b.mrp,
                        sellingPrice = b.sellingPrice, quantityAvailable = b.currentStock
                    )
                })
            } catch (e: Exception) {
                Log.e("InventoryScreens", "Error updating product in Room: " + e.message)
            }
        }
    }
}
