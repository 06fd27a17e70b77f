/*
 * Each text-field edit overwrites the shared district state, so Compose redraws anything that
 * reads it.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState

/** Stores the edited district text. */
internal class DistrictChangeHandler(
    private val district: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        district.value = it
    }
}
