/*
 * Builds a predicate that matches any cart item with the given item's id.
 */
package shop.agrix.pos.presentation.ui.billing

internal fun cartItemIdMatcher(item: CartItem): (CartItem) -> Boolean = { it.id == item.id }
