/*
 * Builds the save action for the add-product form. The new product, with a single batch, goes into
 * the in-memory list at once. The dialog closes and the new product becomes the inspected one. A
 * background IO coroutine then writes matching product and batch rows to the local Room database.
 * A failed write is only logged, so the product stays in the UI list either way.
 */
package shop.agrix.pos.presentation.ui.inventory

import android.util.Log
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import shop.agrix.pos.data.local.AgrixDatabase
import shop.agrix.pos.data.local.entity.BatchEntity
import shop.agrix.pos.data.local.entity.ProductEntity

/**
 * The eleven positional arguments arrive in this order: name, category, HSN, GST rate, batch
 * number, MRP, selling price, MFD, expiry, stock and unit. IDs come from separate clock reads,
 * with the prefixes "b-" and "prod-".
 */
internal fun ProductsScreenSaveHandler(
    productsList: SnapshotStateList<ProductItemModel>,
    coroutineScope: CoroutineScope,
    setShowAddProductDialog: (Boolean) -> Unit,
    setInspectedProduct: (ProductItemModel?) -> Unit,
    currentTenantId: String,
    database: AgrixDatabase,
): (String, String, String, Double, String, Double, Double, String, String, Double, String) -> Unit = { pName, pCategory, pHsn, pGst, pBatchNum, pMrp, pSell, pMfd, pExp, pStock, pUnit ->
    val newBatch = BatchDetailModel(
        id = "b-${System.currentTimeMillis()}",
        batchNumber = pBatchNum,
        mfd = pMfd,
        expiryDate = pExp,
        mrp = pMrp,
        sellingPrice = pSell,
        currentStock = pStock,
    )
    val newProduct = ProductItemModel(
        id = "prod-${System.currentTimeMillis()}",
        name = pName,
        category = pCategory,
        hsn = if (pHsn.isBlank()) "3105" else pHsn,
        unit = pUnit,
        mrp = pMrp,
        sellingPrice = pSell,
        gstRate = pGst,
        batches = listOf(newBatch),
        emptyList(),
    )

    // 1. Immediate UI state update (optimistic)
    productsList.add(0, newProduct)
    setShowAddProductDialog(false)
    // Highlight the new product in the details pane
    setInspectedProduct(newProduct)

    // 2. Persist to the local Room database in the background
    coroutineScope.launch(Dispatchers.IO) {
        // Runs on Dispatchers.IO, so the caller returns before the rows are stored.
        try {
            // A blank brand falls back to a fixed default string.
            val brandValue = newProduct.brand.ifBlank { "AgriX" }
            // A category of "FERTILIZER", in any letter case, marks the product isGovernmentSubsidized. The
            // low-stock threshold is fixed at 10.
            val productEntity = ProductEntity(
                id = newProduct.id,
                tenantId = currentTenantId,
                name = newProduct.name,
                category = newProduct.category,
                brand = brandValue,
                hsnCode = newProduct.hsn,
                gstRate = newProduct.gstRate,
                unit = newProduct.unit,
                minStockAlert = 10.0,
                isGovernmentSubsidized = newProduct.category.equals("FERTILIZER", ignoreCase = true),
                totalStock = pStock,
                sellingPrice = pSell,
            )
            // The batch row points to its parent through productId, and its stock is written as
            // quantityAvailable.
            val batchEntity = BatchEntity(
                id = newBatch.id,
                tenantId = currentTenantId,
                productId = newProduct.id,
                batchNumber = newBatch.batchNumber,
                expiryDate = newBatch.expiryDate,
                mrp = newBatch.mrp,
                sellingPrice = newBatch.sellingPrice,
                quantityAvailable = newBatch.currentStock,
            )
            // The product row is inserted before the batch row that carries its id.
            database.productDao().insertProducts(listOf(productEntity))
            database.productDao().insertBatches(listOf(batchEntity))
        } catch (e: Exception) {
            // Only the exception message is logged, and nothing undoes the optimistic list insert
            // made earlier.
            Log.e("InventoryScreens", "Error persisting product to Room: ${e.message}")
        }
    }
}
