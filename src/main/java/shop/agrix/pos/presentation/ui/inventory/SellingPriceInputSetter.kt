package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

// Custom broker for selling price input change
internal class SellingPriceInputSetter(
    private val sellingPriceText: MutableState<String>
) : Function1<String, Unit> {
    /**
     * Keeps the raw text so partial input like "9." stays editable.
     */
    override fun invoke(p1: String) { sellingPriceText.value = p1 }
}
