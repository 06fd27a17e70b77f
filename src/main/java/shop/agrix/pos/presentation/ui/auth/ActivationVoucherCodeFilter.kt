/*
 * Cleans typed voucher text before storing it in shared state, so the field shows only the cleaned
 * value.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

/**
 * Uppercasing runs first so lower-case letters survive the filter; for example "ab-1 2" becomes
 * "AB-12".
 */
internal class ActivationVoucherCodeFilter(private val activationVoucherCode: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        // Keep only upper-case letters, digits and dashes
        activationVoucherCode.value =
            value
                .uppercase()
                .replace(Regex("[^A-Z0-9-]"), "")
    }
}
