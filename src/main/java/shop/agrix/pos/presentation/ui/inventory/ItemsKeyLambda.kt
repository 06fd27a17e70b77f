/*
 * Turns a list index into a key by applying the key function to the item at that index.
 */
package shop.agrix.pos.presentation.ui.inventory

internal class ItemsKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
