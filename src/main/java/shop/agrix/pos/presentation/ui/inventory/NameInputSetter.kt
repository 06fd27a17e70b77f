package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

// Custom broker for name input change
internal class NameInputSetter(
    private val name: MutableState<String>
) : Function1<String, Unit> {
    /**
     * Stores the name as typed; nothing is trimmed or validated here.
     */
    override fun invoke(p1: String) { name.value = p1 }
}
