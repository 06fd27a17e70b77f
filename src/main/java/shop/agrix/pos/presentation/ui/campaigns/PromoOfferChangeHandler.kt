/*
 * Writes each new promo offer text into the shared state, as a change callback.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.runtime.MutableState

internal class PromoOfferChangeHandler(
    private val promoOffer: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String): Unit {
      promoOffer.value = it
    }
}
