package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

/** Resets the "is locating" flag. */
internal fun resetLocatingState(isLocating: MutableState<Boolean>) {
    // The flag is set without checking it, so repeated calls leave the same false value.
    isLocating.value = false
}
