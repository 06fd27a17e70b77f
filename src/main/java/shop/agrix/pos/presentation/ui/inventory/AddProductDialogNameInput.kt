package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

/**
 * Syncs product name to the name editable state.
 * @property name The name of the product to add by add product dialog as editable state.
 * @constructor Creates product name input change function object.
 */
internal class AddProductDialogNameInput(private val name: MutableState<String>) : (String) -> Unit {
    override fun invoke(it: String) {
        // Stored exactly as typed, with no trimming or case change.
        name.value = it
    }
}
