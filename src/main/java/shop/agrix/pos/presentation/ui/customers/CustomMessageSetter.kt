/*
 * Adapts a Compose MutableState<String> into a (String) -> Unit callback that replaces its text.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.runtime.MutableState

private class CustomMessageSetter(
    private val customMessage: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        customMessage.value = value
    }
}
