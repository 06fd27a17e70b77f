package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

// Sets the expiry date to the manufacturing date shifted by the given number of years
internal class AddProductDialogExpiryOffsetAction(
    private val yrs: Int,
    private val mfdText: MutableState<String>,
    private val expiryText: MutableState<String>
) : Function0<Unit> {
    /**
     * Reads the manufacturing date at click time, so the latest edit is used.
     */
    override fun invoke() {
        expiryText.value = calculateOffsetDate(mfdText.value, yrs)
    }
}
