package shop.agrix.pos.presentation.ui.customers

import androidx.compose.runtime.MutableState

// Accepts only digits and '.' and only while partial mode is on
internal fun filterPartialAmount(
    input: String,
    isPartialModeState: MutableState<Boolean>,
    amountInputState: MutableState<String>
    ) {
        // Outside partial mode every edit is dropped.
        if (isPartialModeState.value) {
            // Empty input passes, so the field can be cleared.
            if (input.all { it.isDigit() || it == '.' }) {
                amountInputState.value = input
            }
        }
    }
