/*
 * Maps a list index to the content type of the HSN item at that index; an out-of-range index
 * throws.
 */
package shop.agrix.pos.presentation.ui.inventory

private class HsnItemContentTypeLambda(
                private val contentType: (Any?) -> Any?,
                private val items: List<shop.agrix.pos.data.HsnMasterItem?>
            ) : Function1<Int, Any?> {
                override fun invoke(p1: Int): Any? = contentType(items[p1])
            }
