/*
 * Fills the name, target and paper-size states in one call with a fixed model name, host 105 on
 * the given subnet, and 80 mm paper.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

import shop.agrix.pos.printing.model.PaperSize

internal class AddPrinterDialogEpsonPreset(
    private val defaultSubnetPrefix: String,
    private val name: MutableState<String>,
    private val target: MutableState<String>,
    private val paperSize: MutableState<PaperSize>,
) : Function0<Unit> {
    override fun invoke() {
        name.value = "Epson TM-T88VI Wi-Fi"
        target.value = "$defaultSubnetPrefix.105:9100"
        paperSize.value = PaperSize.THERMAL_80MM
    }

}
