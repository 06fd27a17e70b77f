/*
 * Puts each string it receives into the pincode state as typed, with no digit or length checks.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
private class PincodeChange(private val pincode: MutableState<String>) : (String) -> Unit {
    override fun invoke(
        it: String,
    ) {
        pincode.value = it
    }
}
