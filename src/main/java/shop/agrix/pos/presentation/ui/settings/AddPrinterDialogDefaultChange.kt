/*
 * Writes each Boolean it receives straight into the shared isDefault state, unchanged.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

internal class AddPrinterDialogDefaultChange(
    private val isDefault: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        isDefault.value = value
    }

}
