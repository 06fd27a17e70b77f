package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

/**
 * The function invoke: Close the dialog for the new category related dialog visibility state.
 * @property showNewCategoryDialog The visibility of the new category related dialog as editable state.
 * @constructor Creates Close the dialog for the new category related dialog visibility state function object.
 */
internal class AddProductDialogCloseCategory(private val showNewCategoryDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Only hides the dialog. newCatInput is not cleared here, so its text stays in state.
        showNewCategoryDialog.value = false
    }
}
