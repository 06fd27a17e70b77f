package shop.agrix.pos.presentation.ui.operations

import androidx.compose.runtime.MutableState

/**
 * Stores the edited notes text in the dialog state.
 */
internal class ReturnRefundNotesChanged(
    private val notes: MutableState<String>
) : (String) -> Unit {
    /**
     * Replaces the whole text as typed, with no trimming; an empty string is kept as is.
     */
    override fun invoke(value: String) {
        notes.value = value
    }
}
