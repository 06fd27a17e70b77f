/*
 * Click handler that sets the shared paper size to 80 mm, the size the Epson, NGX and TVS presets
 * also assign.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

import shop.agrix.pos.printing.model.PaperSize

internal class AddPrinterDialogPaper80Click(
    private val paperSize: MutableState<PaperSize>,
) : Function0<Unit> {
    override fun invoke() {
        paperSize.value = PaperSize.THERMAL_80MM
    }

}
