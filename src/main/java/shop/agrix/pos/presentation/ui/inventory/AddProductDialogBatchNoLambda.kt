/*
 * Writes each batch-number string it receives into batchNoText, replacing the previous value
 * unchanged.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

internal class AddProductDialogBatchNoLambda(private val batchNoText: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        batchNoText.value = p1
    }
}
