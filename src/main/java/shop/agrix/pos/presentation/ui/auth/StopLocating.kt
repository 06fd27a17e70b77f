/*
 * Sets the shared locating flag to false, ending the location-in-progress state.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

internal fun stopLocating(isLocatingDelegate: MutableState<Boolean>) {
    isLocatingDelegate.value = false
}
