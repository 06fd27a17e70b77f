/*
 * Opens the WhatsApp template editor for the currently selected language, loading that language's
 * template text into the editor state before it shows the dialog.
 */
package shop.agrix.pos.presentation.ui.billing

internal class OpenTemplateEditorAction(
    private val context: android.content.Context,
    private val selectedWaLang: androidx.compose.runtime.MutableState<String>,
    private val templateEditingLang: androidx.compose.runtime.MutableState<String>,
    private val templateEditText: androidx.compose.runtime.MutableState<String>,
    private val showTemplateEditorDialog: androidx.compose.runtime.MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
                                                    // Open template editor
                                                    templateEditingLang.value = selectedWaLang.value
                                                    // The language is copied into its own state first,
                                                    // so a later change to the selection does not alter
                                                    // the editor's language; the text comes from
                                                    // WhatsAppTemplateManager.getTemplate.
                                                    templateEditText.value = shop.agrix.pos.util.WhatsAppTemplateManager.getTemplate(context, selectedWaLang.value)
                                                    showTemplateEditorDialog.value = true
    }
}
