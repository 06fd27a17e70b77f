/*
 * Returns a callback that writes each picked end date, in milliseconds, into shared state.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.runtime.MutableState

internal fun CustomEndDateSelected(customEndDateMillis: MutableState<Long>): (Long) -> Unit = {
    customEndDateMillis.value = it
}
