/*
 * Switches the WhatsApp language by updating the shared selection, which the labels and the
 * template editor read, then passes the code and context to
 * WhatsAppTemplateManager.setSelectedLanguage.
 */
package shop.agrix.pos.presentation.ui.billing

internal class SelectWaLanguageAction(
    private val langCode: String,
    private val context: android.content.Context,
    private val selectedWaLang: androidx.compose.runtime.MutableState<String>
) : Function0<Unit> {
    override fun invoke() {
                                                    selectedWaLang.value = langCode
                                                    shop.agrix.pos.util.WhatsAppTemplateManager.setSelectedLanguage(context, langCode)
    }
}
