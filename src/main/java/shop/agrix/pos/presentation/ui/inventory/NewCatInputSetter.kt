/*
 * Writes each new text value into newCatInput, serving as a one-argument text-change handler.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.runtime.MutableState

// Custom broker for newCatInput update
private class NewCatInputSetter(
    private val newCatInput: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(p1: String) { newCatInput.value = p1 }
}
