package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

/**
 * The function invoke: Create a new category.
 * @property onAddCategory Called when a new category is added.
 * @property newCatInput The new category input as editable state.
 * @property category The input category as editable state.
 * @property showNewCategoryDialog The visibility of the new category related dialog as editable state.
 * @constructor Creates Create a new category function object.
 */
internal class AddProductDialogAddCategory(
    private val onAddCategory: (String) -> Unit,
    private val newCatInput: MutableState<String>,
    private val category: MutableState<String>,
    private val showNewCategoryDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Normalised so " bio " becomes "BIO", the same form the category-selection keys use.
        val input = newCatInput.value.trim().uppercase()
        // Whitespace-only input adds nothing and leaves the dialog open.
        if (input.isNotBlank()) {
            onAddCategory(input)
            category.value = input
            showNewCategoryDialog.value = false
        }
    }
}
