/*
 * Maps a list index to the key its item produces.
 */
package shop.agrix.pos.presentation.ui.customers

class FarmerListKey(
    private val key: Function1<Any, Any>,
    private val items: List<Any>
) : Function1<Int, Any> {
    override fun invoke(i: Int): Any = key(items[i])
}
