package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

// Custom broker for showing new category dialog
private class ShowNewCategorySetter(
    private val showNewCategoryDialog: MutableState<Boolean>
) : Function0<Unit> {
    /**
     * Only ever sets true, so repeated calls keep the dialog open.
     */
    override fun invoke() { showNewCategoryDialog.value = true }
}
