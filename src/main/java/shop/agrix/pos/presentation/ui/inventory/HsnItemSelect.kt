/*
 * Handles picking one HSN master item: puts its code in the search field, closes the dropdown,
 * then reports the code and GST rate to onHsnChange.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState
import shop.agrix.pos.data.HsnMasterItem

internal class HsnItemSelect(
        private val item: HsnMasterItem,
        private val onHsnChange: (String, Double) -> Unit,
        private val searchQuery: MutableState<String>,
        private val isDropdownOpen: MutableState<Boolean>
    ) : Function0<Unit> {
        override fun invoke() {
            searchQuery.value = item.hsnCode
            isDropdownOpen.value = false
            onHsnChange(item.hsnCode, item.gstRate)
        }
    }
