package shop.agrix.pos.presentation.ui.billing

// ── Filter Category Chips ────────────────────────────────────
/**
 * A lambda callback passed as a function parameter.
 *
 */
class ItemKeyLambda(
    val `$key`: (Any?) -> Any?,
    val `$filterCategories`: List<String>
) : (Int) -> Any? {
    /**
     * Looks up the category at this index and passes it to `$key`. The index must fall within
     * `$filterCategories`, or the lookup throws.
     */
    override fun invoke(index: Int): Any? {
        val item = `$filterCategories`[index]
        return `$key`(item)
    }
}
