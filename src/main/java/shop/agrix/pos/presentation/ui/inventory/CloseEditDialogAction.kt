/*
 * Hides the product edit dialog by setting its shared observable visibility flag to false.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

internal class CloseEditDialogAction(
    private val showEditProductDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showEditProductDialog.value = false
    }
}
