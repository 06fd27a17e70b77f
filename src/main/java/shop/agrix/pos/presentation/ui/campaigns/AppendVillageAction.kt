/*
 * Each invocation appends a space and the {village} placeholder to the message text state, so
 * repeated calls add it again.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.runtime.MutableState

internal class AppendVillageAction(
    private val messageText: MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
        messageText.value = messageText.value + " {village}"
    }
}
