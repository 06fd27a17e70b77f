package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

/**
 * The function invoke: Confirm button.
 * @property product The product to add by this dialog.
 * @property onConfirm Called when confirmed.
 * @property mrpText MRP input text as editable state.
 * @property sellingText Selling input text as editable state.
 * @property qtyText Quantity input text as editable state.
 * @property batchNo Batch number of the product to add in the inventory.
 * @property mfd MFD of the product to add in the inventory.
 * @property exp Expiry date of the product to add in the inventory.
 * @constructor Creates Confirm button function object.
 */
internal class AddBatchDialogConfirm(
    private val product: ProductItemModel,
    private val onConfirm: (String, String, String, Double, Double, Double) -> Unit,
    private val mrpText: MutableState<String>,
    private val sellingText: MutableState<String>,
    private val qtyText: MutableState<String>,
    private val batchNo: MutableState<String>,
    private val mfd: MutableState<String>,
    private val exp: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Blank or unparseable prices do not block confirming and use the product's stored values
        // instead.
        val mrp = mrpText.value.toDoubleOrNull() ?: product.mrp
        val selling = sellingText.value.toDoubleOrNull() ?: product.sellingPrice
        val qty = qtyText.value.toDoubleOrNull() ?: 0.0
        // Nothing happens, with no message, unless the batch number is non-blank and quantity is
        // above zero, e.g. "0" or "abc" is rejected. MFD, EXP and prices are passed on unchecked.
        if (batchNo.value.isNotBlank() && qty > 0) onConfirm(batchNo.value, mfd.value, exp.value, mrp, selling, qty)
    }
}
