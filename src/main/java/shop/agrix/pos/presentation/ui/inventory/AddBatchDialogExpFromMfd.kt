package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

/**
 * The function invoke: EXP from MFD button.
 * @property yrs Years added to the MFD to get the expiry date.
 * @property mfd MFD of the batch to add in the inventory.
 * @property exp Expiry date of the batch to add in the inventory.
 * @constructor Creates EXP from MFD button function object.
 */
internal class AddBatchDialogExpFromMfd(
    private val yrs: Int,
    private val mfd: MutableState<String>,
    private val exp: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Reads the MFD text at click time and replaces whatever EXP holds, including hand-typed
        // text.
        exp.value = calculateOffsetDate(mfd.value, yrs)
    }
}
