/*
 * Sets the villageOrCity state to every string it is called with, unchanged, replacing the old
 * text.
 */
package shop.agrix.pos.presentation.ui.auth

import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
private class VillageOrCityChange(private val villageOrCity: MutableState<String>) : (String) -> Unit {
    override fun invoke(
        it: String,
    ) {
        villageOrCity.value = it
    }
}
