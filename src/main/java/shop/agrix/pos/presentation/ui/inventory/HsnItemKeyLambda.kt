/*
 * Maps a list index to the key of the HSN item at that index; an index past the end throws.
 */
package shop.agrix.pos.presentation.ui.inventory

private class HsnItemKeyLambda(
                private val key: (Any?) -> Any?,
                private val items: List<shop.agrix.pos.data.HsnMasterItem?>
            ) : Function1<Int, Any?> {
                override fun invoke(p1: Int): Any? = key(items[p1])
            }
