package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

// Custom broker for MRP input change
internal class MrpInputSetter(
    private val mrpText: MutableState<String>
) : Function1<String, Unit> {
    /**
     * Keeps the raw text so partial input like "12." can still be typed.
     */
    override fun invoke(p1: String) { mrpText.value = p1 }
}
