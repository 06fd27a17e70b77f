package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

/**
 * Function invoke: Reads user input for a new category.
 * @property newCatInput The new category input as editable state.
 * @constructor Creates Reads user input for a new category function object.
 */
internal class AddProductDialogNewCategoryInput(private val newCatInput: MutableState<String>) : (String) -> Unit {
    override fun invoke(v: String) {
        // Stored raw; trimming and upper-casing happen only when the category is added.
        newCatInput.value = v
    }
}
