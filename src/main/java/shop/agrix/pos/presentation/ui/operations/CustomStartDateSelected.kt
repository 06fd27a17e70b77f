/*
 * Returns a callback that writes each picked start date, in milliseconds, into shared state.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.runtime.MutableState

internal fun CustomStartDateSelected(customStartDateMillis: MutableState<Long>): (Long) -> Unit = {
    customStartDateMillis.value = it
}
