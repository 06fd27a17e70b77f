package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The quantity input label.
 * @param product The product to add by this dialog.
 * @return The composable quantity input label.
 */
internal fun addBatchDialogInwardQuantityLabel(product: ProductItemModel): @Composable () -> Unit = {
    Text("Inward Quantity (${product.unit}) *")
}
