/*
 * Draws the dropdown arrow from shared open state, pointing up while the list is open and down
 * while it is closed.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class DropdownArrowIcon(
        private val isDropdownOpen: MutableState<Boolean>
    ) {
        @Composable
        operator fun invoke() {
            // Reading isDropdownOpen.value here subscribes this composable, so a change to that
            // state redraws the arrow.
            Icon(
                imageVector = if (isDropdownOpen.value) Icons.Default.ArrowDropUp else Icons.Default.ArrowDropDown,
                contentDescription = "HSN Master List"
            )
        }
    }
