/*
 * Sets the gstin state to each string it receives, unchanged, dropping whatever it held before.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
private class GstinChange(private val gstin: MutableState<String>) : (String) -> Unit {
    override fun invoke(
        it: String,
    ) {
        gstin.value = it
    }
}
