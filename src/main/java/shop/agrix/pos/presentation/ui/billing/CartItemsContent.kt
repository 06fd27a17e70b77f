/*
 * Supplies the cart rows of a lazy list. When invoked as a LazyListScope builder, it emits one
 * CartItemRow per item in the current BillingUiState cart.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State

internal class CartItemsContent(
    private val uiState: State<BillingUiState>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        val cartItems = uiState.value.cartItems
        lazyListScope.items(cartItems) { cartItem ->
            CartItemRow(cartItem)
        }
    }
}
