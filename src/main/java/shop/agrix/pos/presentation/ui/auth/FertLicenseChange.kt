/*
 * Stores every string it is invoked with into the fertLicense state as is, replacing the earlier
 * text.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
private class FertLicenseChange(private val fertLicense: MutableState<String>) : (String) -> Unit {
    override fun invoke(
        it: String,
    ) {
        fertLicense.value = it
    }
}
