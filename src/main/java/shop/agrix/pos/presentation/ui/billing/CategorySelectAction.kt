package shop.agrix.pos.presentation.ui.billing

import androidx.compose.runtime.MutableState

internal class CategorySelectAction(
    private val cat: String,
    private val selectedCategory: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedCategory.value = cat
    }
}
