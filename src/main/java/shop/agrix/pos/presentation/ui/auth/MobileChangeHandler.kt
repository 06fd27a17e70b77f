/*
 * Forwards each new mobile input value, with the held state, to setMobile.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

class MobileChangeHandler(private val mobileState: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) = setMobile(mobileState, value)
}
