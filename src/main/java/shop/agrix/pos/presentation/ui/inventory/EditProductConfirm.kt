/*
 * Collects the edit form's current state values and passes them to onConfirm in a fixed order when
 * the edit is confirmed.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

// Custom broker for confirm edit dialog
internal class EditProductConfirm(
    private val product: ProductItemModel,
    private val onConfirm: (String, String, String, Double, Double, Double, String) -> Unit,
    private val mrpText: MutableState<String>,
    private val sellingPriceText: MutableState<String>,
    private val name: MutableState<String>,
    private val category: MutableState<String>,
    private val hsn: MutableState<String>,
    private val gstRate: MutableState<Double>,
    private val unit: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        // The order is name, category, hsn, gstRate, mrp, selling price, unit. Price text that
        // does not parse falls back to the product's stored value, so "12a" or "" keeps
        // product.mrp.
        onConfirm(
            name.value,
            category.value,
            hsn.value,
            gstRate.value,
            mrpText.value.toDoubleOrNull() ?: product.mrp,
            sellingPriceText.value.toDoubleOrNull() ?: product.sellingPrice,
            unit.value
        )
    }
}
