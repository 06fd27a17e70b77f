/*
 * Stores each edited name in the shared state exactly as typed; empty input clears the name.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

internal class AddPrinterDialogNameChange(
    private val name: MutableState<String>,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        name.value = it
    }

}
