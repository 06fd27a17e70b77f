/*
 * Maps a chip index to the content type of the village at that index.
 */
package shop.agrix.pos.presentation.ui.customers

class VillageRowContentType(
    private val contentType: Function1<Any, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(
        p1: Int
    ) : Any? = contentType(items[p1])
}
