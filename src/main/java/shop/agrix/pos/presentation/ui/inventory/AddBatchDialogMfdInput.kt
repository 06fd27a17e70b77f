package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

/**
 * Stores the MFD input on MFD text change.
 */
internal class AddBatchDialogMfdInput(private val mfd: MutableState<String>) : (String) -> Unit {
    /**
     * Kept exactly as typed, with no date check, and passed on unchanged at confirm.
     */
    override fun invoke(it: String) {
        mfd.value = it
    }
}
