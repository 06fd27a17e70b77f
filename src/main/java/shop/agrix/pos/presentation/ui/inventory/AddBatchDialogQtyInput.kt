package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

/**
 * Stores the quantity input on quantity text change.
 */
internal class AddBatchDialogQtyInput(private val qtyText: MutableState<String>) : (String) -> Unit {
    /**
     * Kept as raw text; on confirm, empty or unparseable text counts as zero and blocks
     * confirming.
     */
    override fun invoke(it: String) {
        qtyText.value = it
    }
}
