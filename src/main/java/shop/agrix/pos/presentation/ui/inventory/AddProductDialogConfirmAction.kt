/*
 * Gathers the add-product form's shared state values, parses the numeric text with fallbacks,
 * fills in a batch number and HSN code when blank, and then passes all eleven fields to onConfirm
 * in one call, unless the name is blank.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

internal class AddProductDialogConfirmAction(
    private val onConfirm: Function11<String, String, String, Double, String, Double, Double, String, String, Double, String, Unit>,
    private val mrpText: MutableState<String>,
    private val sellingPriceText: MutableState<String>,
    private val quantityText: MutableState<String>,
    private val batchNoText: MutableState<String>,
    private val name: MutableState<String>,
    private val category: MutableState<String>,
    private val hsn: MutableState<String>,
    private val gstRate: MutableState<Double>,
    private val mfdText: MutableState<String>,
    private val expiryText: MutableState<String>,
    private val unit: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        // Blank or non-numeric text such as "12,5" becomes 0.0, and that 0.0 also becomes the
        // selling-price fallback below.
        val mrp = mrpText.value.toDoubleOrNull() ?: 0.0
        // Selling price falls back to the MRP when not a number
        val sellingPrice = sellingPriceText.value.toDoubleOrNull() ?: mrp
        val quantity = quantityText.value.toDoubleOrNull() ?: 0.0
        // Generate a batch number when none was entered
        val batchNo = if (!batchNoText.value.isBlank()) batchNoText.value.trim() else "BATCH-" + (System.currentTimeMillis() % 10000)
        // A blank name returns without calling onConfirm and resets nothing, so the typed values
        // stay in their states.
        if (name.value.isBlank()) {
            return
        }
        onConfirm(
            name.value,
            category.value,
            // Default HSN code when none was entered
            if (hsn.value.isBlank()) "3105" else hsn.value,
            gstRate.value,
            batchNo,
            mrp,
            sellingPrice,
            mfdText.value,
            expiryText.value,
            quantity,
            unit.value
        )
    }
}
