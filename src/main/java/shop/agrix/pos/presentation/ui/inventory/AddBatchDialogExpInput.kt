package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

/**
 * Stores the EXP input on EXP text change.
 */
internal class AddBatchDialogExpInput(private val exp: MutableState<String>) : (String) -> Unit {
    /**
     * Typing here overwrites any date filled in by the EXP-from-MFD button.
     */
    override fun invoke(it: String) {
        exp.value = it
    }
}
