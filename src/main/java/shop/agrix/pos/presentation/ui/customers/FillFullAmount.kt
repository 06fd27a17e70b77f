/*
 * Writes the amount into the shared input text, rounded to zero decimal places.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.runtime.MutableState

internal fun fillFullAmount(amt: Double, amountInputState: MutableState<String>) {
    amountInputState.value = "%.0f".format(amt)
}
