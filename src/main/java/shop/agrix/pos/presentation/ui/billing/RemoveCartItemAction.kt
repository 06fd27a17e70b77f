/*
 * Returns an action that removes every cart entry whose id matches the given item.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.runtime.snapshots.SnapshotStateList

internal fun removeCartItemAction(cartItems: SnapshotStateList<CartItem>, item: CartItem): () -> Unit = {
    cartItems.removeAll(cartItemIdMatcher(item))
}
