/*
 * Each text-field edit overwrites the shared pincode state, so Compose redraws whatever reads it.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

/** Stores the edited pincode text. */
internal class PincodeChangeHandler(
    private val pincode: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        pincode.value = it
    }
}
