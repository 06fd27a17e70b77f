/*
 * Turns an item-based content-type function into an index-based one by looking up the item at that
 * index first.
 */
package shop.agrix.pos.presentation.ui.operations

class PaymentFilterContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
