/*
 * Each text-field edit overwrites the shared state-name value, so Compose redraws whatever reads
 * it.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

/** Stores the edited state text. */
internal class StateChangeHandler(
    private val state: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        state.value = it
    }
}
