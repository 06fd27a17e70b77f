/*
 * Keeps the selling-price text raw; at confirm, an unparsable value falls back to the parsed MRP
 * instead.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

internal class AddProductDialogSellingPriceLambda(private val sellingPriceText: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        sellingPriceText.value = p1
    }
}
