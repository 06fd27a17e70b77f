package shop.agrix.pos.presentation.ui.billing

/**
 * Maps an item index to the content type of the item at that index.
 */
class ContentTypeLambda(
    val `$contentType`: (String) -> Any?,
    val `$filterCategories`: List<String>
) : (Int) -> Any? {
    /**
     * The index must be a valid position in `$filterCategories`; an out-of-range index throws.
     */
    override fun invoke(index: Int): Any? {
        return `$contentType`(`$filterCategories`[index])
    }
}
