package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import kotlinx.coroutines.launch
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.KendraDataStore

/**
 * Products & inventory over KendraDataStore.products: list, inspect with batches, add, edit and
 * delete products, add and edit batches, and the cloud backup/restore modal.
 */
@Composable
fun ProductsScreen(onBack: () -> Unit) {
    val app = AgrixApplication.instance
    val database = app.database
    val currentTenantId = app.securityManager.getTenantId() ?: "default_shop"
    val coroutineScope = rememberCoroutineScope()
    val productsList = KendraDataStore.products
    val inspectedProduct = remember { mutableStateOf<ProductItemModel?>(null) }
    val productToDelete = remember { mutableStateOf<ProductItemModel?>(null) }
    val showDeleteConfirmDialog = remember { mutableStateOf(false) }
    val showAddProductDialog = remember { mutableStateOf(false) }
    val showEditProductDialog = remember { mutableStateOf(false) }
    val showAddBatchDialog = remember { mutableStateOf(false) }
    val showEditBatchDialog = remember { mutableStateOf(false) }
    val batchToEdit = remember { mutableStateOf<BatchDetailModel?>(null) }
    val showBackupModal = remember { mutableStateOf(false) }

    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("Back") }
            Text("Products & Inventory", Modifier.weight(1f), fontWeight = FontWeight.Bold)
            TextButton(onClick = { showBackupModal.value = true }) { Text("Cloud Backup") }
            TextButton(onClick = { showAddProductDialog.value = true }) { Text("Add Product") }
        }
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = ProductsListBuilder(productsList.toList(), {}, inspectedProduct, productToDelete, showDeleteConfirmDialog)
        )
    }

    val inspected = inspectedProduct.value
    if (inspected != null) {
        val clearInspected = ProductsScreenClearInspected { inspectedProduct.value = it }
        AlertDialog(
            onDismissRequest = clearInspected,
            title = { Text(inspected.name) },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("${inspected.category} • HSN ${inspected.hsn} • GST ${inspected.gstRate}%")
                    Text("MRP ₹${inspected.mrp} • Selling ₹${inspected.sellingPrice} • Unit ${inspected.unit}")
                    Text("Stock: ${inspected.currentStock}")
                    inspected.batches.forEach { b ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("${b.batchNumber} • MFD ${b.mfd} • EXP ${b.expiryDate} • ${b.currentStock}", Modifier.weight(1f))
                            TextButton(onClick = { ProductsScreenEditBatch({ batchToEdit.value = it }, { showEditBatchDialog.value = it })(b) }) {
                                Text("Edit Batch")
                            }
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = ProductsScreenOpenAddBatch { showAddBatchDialog.value = it }) { Text("Add Batch") } },
            dismissButton = {
                Row {
                    TextButton(onClick = ProductsScreenOpenEditDialog { showEditProductDialog.value = it }) { Text("Edit Product") }
                    TextButton(onClick = clearInspected) { Text("Close") }
                }
            }
        )
        if (showEditProductDialog.value) {
            EditProductDialog(
                inspected, CloseEditDialogAction(showEditProductDialog),
                SaveProductAction(inspected, productsList, coroutineScope, inspectedProduct, showEditProductDialog, currentTenantId, database)
            )
        }
        if (showAddBatchDialog.value) {
            AddBatchDialog(
                inspected, CloseAddBatchAction(showAddBatchDialog),
                AddBatchHandler(inspected, productsList, coroutineScope, inspectedProduct, showAddBatchDialog, currentTenantId, database)
            )
        }
        val batch = batchToEdit.value
        if (showEditBatchDialog.value && batch != null) {
            val dismissEditBatch = EditBatchDialogDismiss(showEditBatchDialog, batchToEdit)
            Dialog(onDismissRequest = dismissEditBatch) {
                Card {
                    EditBatchDialogLambda(
                        batch, dismissEditBatch,
                        remember(batch) { mutableStateOf(batch.batchNumber) },
                        remember(batch) { mutableStateOf(batch.mfd) },
                        remember(batch) { mutableStateOf(batch.expiryDate) },
                        remember(batch) { mutableStateOf(batch.mrp.toString()) },
                        remember(batch) { mutableStateOf(batch.sellingPrice.toString()) },
                        remember(batch) { mutableStateOf(batch.currentStock.toString()) },
                        inspected.unit,
                        EditBatchHandler(inspected, productsList, coroutineScope, batch, inspectedProduct, showEditBatchDialog, batchToEdit, currentTenantId, database)
                    )()
                }
            }
        }
    }

    if (showAddProductDialog.value) {
        AddProductDialog(
            onDismiss = ProductsScreenCloseAddDialog { showAddProductDialog.value = it },
            onAddCategory = ProductsScreenCategoryAdd(KendraDataStore.masterCategories),
            onConfirm = ProductsScreenSaveHandler(
                productsList, coroutineScope, { showAddProductDialog.value = it }, { inspectedProduct.value = it }, currentTenantId, database
            )
        )
    }

    val prod = productToDelete.value
    if (showDeleteConfirmDialog.value && prod != null) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirmDialog.value = false },
            title = { Text("Delete Product") },
            text = { DeleteConfirmText(prod) },
            confirmButton = {
                TextButton(onClick = {
                    KendraDataStore.deleteProduct(prod.id)
                    coroutineScope.launch(block = deleteProductRemote(prod.id))
                    showDeleteConfirmDialog.value = false
                    productToDelete.value = null
                }) { Text("Remove") }
            },
            dismissButton = { TextButton(onClick = { showDeleteConfirmDialog.value = false }) { Text("Cancel") } }
        )
    }

    if (showBackupModal.value) InventoryBackupModal(showBackupModal, app.r2BackupService)
}
