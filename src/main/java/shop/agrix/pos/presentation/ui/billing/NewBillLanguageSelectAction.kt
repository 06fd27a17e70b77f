/*
 * Click handler that makes one language code the current WhatsApp language, in shared UI state and
 * through WhatsAppTemplateManager.
 */
package shop.agrix.pos.presentation.ui.billing

import android.content.Context
import androidx.compose.runtime.MutableState
import shop.agrix.pos.util.WhatsAppTemplateManager

/**
 * Selects a WhatsApp message language and stores the choice.
 */
internal class NewBillLanguageSelectAction(
    private val langCode: String,
    private val context: Context,
    private val selectedWaLang: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Updating the shared state makes each label bound to it redraw with the new bold option.
        selectedWaLang.value = langCode
        WhatsAppTemplateManager.setSelectedLanguage(context, langCode)
    }
}
