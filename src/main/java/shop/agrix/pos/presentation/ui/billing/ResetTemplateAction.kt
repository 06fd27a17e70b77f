/*
 * Puts the active language's template back to its default, both through WhatsAppTemplateManager
 * and in the editor's template state, then shows a short confirmation toast.
 */
package shop.agrix.pos.presentation.ui.billing

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import shop.agrix.pos.util.WhatsAppTemplateManager

internal class ResetTemplateAction(
    private val context: Context,
    private val activeLang: MutableState<String>,
    private val templateText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The language is read at the moment of the tap, so only the currently selected language
        // is reset.
        WhatsAppTemplateManager.resetToDefault(context, activeLang.value)
        templateText.value = WhatsAppTemplateManager.getDefaultTemplate(activeLang.value)
        Toast.makeText(context, "Reset to default template", Toast.LENGTH_SHORT).show()
    }
}
