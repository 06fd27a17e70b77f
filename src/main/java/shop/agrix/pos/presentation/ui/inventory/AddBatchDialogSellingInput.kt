package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

/**
 * Stores the selling price input on selling text change.
 */
internal class AddBatchDialogSellingInput(private val sellingText: MutableState<String>) : (String) -> Unit {
    /**
     * Kept as raw text; on confirm, text that doesn't parse falls back to the product's selling
     * price.
     */
    override fun invoke(it: String) {
        sellingText.value = it
    }
}
