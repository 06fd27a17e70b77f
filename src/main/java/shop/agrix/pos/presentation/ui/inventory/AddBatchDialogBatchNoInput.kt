package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

/**
 * Stores the batch number input in upper case.
 */
internal class AddBatchDialogBatchNoInput(private val batchNo: MutableState<String>) : (String) -> Unit {
    /**
     * Stored upper-cased, so "ab12x" is kept as "AB12X" whatever case the user types.
     */
    override fun invoke(v: String) {
        batchNo.value = v.uppercase()
    }
}
