/*
 * Each text-field edit overwrites the shared address state, so Compose redraws whatever reads it.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

/** Stores the edited address text. */
internal class AddressChangeHandler(
    private val address: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        address.value = it
    }
}
