/*
 * Flips the shared isDefault state on each call, so two calls restore the starting value.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

internal class AddPrinterDialogDefaultToggle(
    private val isDefault: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        isDefault.value = isDefault.value.not()
    }

}
