/*
 * Maps a list index to a key by applying the key function to the item at that index.
 */
package shop.agrix.pos.presentation.ui.campaigns

private class CropItemKey(
    private val key: (String) -> Any?,
    private val items: List<String>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key((items[index]))
}
