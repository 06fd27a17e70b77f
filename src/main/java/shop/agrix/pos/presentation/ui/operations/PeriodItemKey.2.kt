package shop.agrix.pos.presentation.ui.operations

internal class PeriodItemKey(
    private val key: (kotlin.Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        // Index must be within items; an out-of-range index throws.
        return key(items[index])
    }
}
