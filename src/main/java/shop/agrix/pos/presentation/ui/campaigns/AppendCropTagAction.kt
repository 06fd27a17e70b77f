/*
 * Appends " {crop}" with a leading space to the end of the message text, each time it is invoked.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.runtime.MutableState

internal class AppendCropTagAction(
    private val messageText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        messageText.value += " {crop}"
    }
}
