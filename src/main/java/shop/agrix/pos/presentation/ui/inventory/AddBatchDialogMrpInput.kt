package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

/**
 * Stores the MRP input on MRP text change.
 */
internal class AddBatchDialogMrpInput(private val mrpText: MutableState<String>) : (String) -> Unit {
    /**
     * Kept as raw text; on confirm, text that doesn't parse falls back to the product's MRP.
     */
    override fun invoke(it: String) {
        mrpText.value = it
    }
}
