/*
 * Returns a handler that stores input only if it has digits and at most one dot: "2.5" is kept,
 * "2.5.1" is dropped.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.runtime.MutableState

private fun farmAreaInputFilter(farmAreaText: MutableState<String>): (String) -> Unit = { input: String ->
    // Allow only numeric input with decimal point
    var isValid = true
    for (c in input) {
        // An empty string passes this check, so clearing the field is accepted.
        if (!c.isDigit() && c != '.') { isValid = false; break }
    }
    if (isValid && input.count { it == '.' } <= 1) farmAreaText.value = input
}
