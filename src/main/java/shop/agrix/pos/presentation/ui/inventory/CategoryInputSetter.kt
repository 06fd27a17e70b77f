package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

// Custom broker for category input change
internal class CategoryInputSetter(
    private val category: MutableState<String>
) : Function1<String, Unit> {
    /**
     * Replaces the category with the picked or typed text as is.
     */
    override fun invoke(p1: String) { category.value = p1 }
}
