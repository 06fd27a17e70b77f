/*
 * Click handler that prepares the template editor. It copies the selected WhatsApp language into
 * the editing state, loads that language's template text, then opens the dialog.
 */
package shop.agrix.pos.presentation.ui.billing

import android.content.Context
import androidx.compose.runtime.MutableState
import shop.agrix.pos.util.WhatsAppTemplateManager

/**
 * Opens the WhatsApp template editor for the currently selected language.
 */
internal class NewBillTemplateEditorAction(
    private val context: Context,
    private val selectedWaLang: MutableState<String>,
    private val templateEditingLang: MutableState<String>,
    private val templateEditText: MutableState<String>,
    private val showTemplateEditorDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The language is copied into separate state so the dialog keeps the language it was
        // opened with.
        templateEditingLang.value = selectedWaLang.value
        templateEditText.value = WhatsAppTemplateManager.getTemplate(context, selectedWaLang.value)
        // The flag is set last, so the dialog opens with its language and text already filled in.
        showTemplateEditorDialog.value = true
    }
}
