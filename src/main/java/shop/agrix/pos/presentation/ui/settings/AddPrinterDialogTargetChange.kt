/*
 * Stores each edited target in shared state as typed; it does not parse or check it here.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

internal class AddPrinterDialogTargetChange(
    private val target: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        target.value = it
    }

}
