/*
 * Writes every value it receives straight into the shared template text state, unchanged.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.runtime.MutableState

internal class TemplateTextUpdate(
    private val templateText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        templateText.value = it
    }
}
