/*
 * Turns an item-to-key function into an index-to-key one, looking up the item by index.
 */
package shop.agrix.pos.presentation.ui.operations

class PeriodItemKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
