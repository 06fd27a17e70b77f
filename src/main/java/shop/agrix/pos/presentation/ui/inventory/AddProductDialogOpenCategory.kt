package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

/**
 * The function invoke: Open the dialog for the new category related dialog visibility state.
 * @property showNewCategoryDialog The visibility of the new category related dialog as editable state.
 * @constructor Creates Open the dialog for the new category related dialog visibility state function object.
 */
internal class AddProductDialogOpenCategory(private val showNewCategoryDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Does not reset newCatInput, so earlier unconfirmed text remains in that state.
        showNewCategoryDialog.value = true
    }
}
