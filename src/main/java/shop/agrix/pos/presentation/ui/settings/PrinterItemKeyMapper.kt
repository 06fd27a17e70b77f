/*
 * Maps an index to the key of the item stored there.
 */
package shop.agrix.pos.presentation.ui.settings

internal class PrinterItemKeyMapper(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
