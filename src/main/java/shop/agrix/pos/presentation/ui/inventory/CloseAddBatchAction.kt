/*
 * Hides the add-batch dialog by setting its shared observable visibility flag to false.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

internal class CloseAddBatchAction(
    private val showAddBatchDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showAddBatchDialog.value = false
    }
}
