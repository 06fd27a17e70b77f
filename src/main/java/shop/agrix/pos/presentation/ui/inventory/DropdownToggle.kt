/*
 * Flips the shared dropdown open state on each call, acting as a no-argument click handler.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

// Custom broker for HSN dropdown toggle
    internal class DropdownToggle(
        private val isDropdownOpen: MutableState<Boolean>
    ) : Function0<Unit> {
        override fun invoke() { isDropdownOpen.value = !isDropdownOpen.value }
    }
