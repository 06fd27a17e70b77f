/*
 * Maps an index to the content type of the item stored there.
 */
package shop.agrix.pos.presentation.ui.settings

internal class PrinterItemContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
