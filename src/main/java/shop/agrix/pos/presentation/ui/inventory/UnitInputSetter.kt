package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

// Custom broker for unit input change
internal class UnitInputSetter(
    private val unit: MutableState<String>
) : Function1<String, Unit> {
    /**
     * Free text; this setter does not check it against a fixed list.
     */
    override fun invoke(p1: String) { unit.value = p1 }
}
