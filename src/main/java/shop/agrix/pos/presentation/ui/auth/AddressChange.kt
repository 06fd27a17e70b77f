/*
 * Writes each string it is called with into the held address state, replacing the previous value.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
private class AddressChange(private val address: MutableState<String>) : (String) -> Unit {
    override fun invoke(
        it: String,
    ) {
        address.value = it
    }
}
