/*
 * Wraps generateAiMessage as a no-argument function, so it can be passed wherever a plain click
 * callback is expected. It holds the coroutine scope and state holders and forwards them on every
 * call.
 */
package shop.agrix.pos.presentation.ui.campaigns

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class GenerateAiMessageAction(
    private val coroutineScope: CoroutineScope,
    private val isGeneratingAiState: MutableState<Boolean>,
    private val context: Context,
    private val selectedCropState: MutableState<String>,
    private val selectedLangCode: MutableState<String>,
    private val promoOffer: MutableState<String>,
    private val title: MutableState<String>,
    private val messageText: MutableState<String>,
) : () -> Unit {
    /**
     * The same holders are forwarded each time, so every call reads their values at the moment it
     * runs.
     */
    override fun invoke(): Unit {
      generateAiMessage(
          coroutineScope = coroutineScope,
          isGeneratingAiState = isGeneratingAiState,
          context = context,
          selectedCropState = selectedCropState,
          selectedLangCode = selectedLangCode,
          promoOffer = promoOffer,
          title = title,
          messageText = messageText
      )
    }
}
