/*
 * Replaces the whole message text state with each string it receives, unlike the placeholder
 * actions, which append to it.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.runtime.MutableState

internal class MessageTextChangeHandler(
    private val messageText: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        messageText.value = text
    }
}
