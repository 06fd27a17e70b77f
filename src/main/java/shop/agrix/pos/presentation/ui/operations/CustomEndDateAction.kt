/*
 * Callback that writes a picked end date, in milliseconds, into shared state and replaces any
 * earlier value or null.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.runtime.MutableState

internal class CustomEndDateAction(
    private val customEndDateMillis: MutableState<Long?>,
) : (Long) -> Unit {

    override fun invoke(millis: Long) {
        customEndDateMillis.value = millis
    }
}
