/*
 * Click handler that, when invoked, writes its fixed language code into the shared
 * selected-language state.
 */
package shop.agrix.pos.presentation.ui.campaigns

import androidx.compose.runtime.MutableState

internal class LanguageSelectAction(
    private val code: String,
    private val selectedLangCode: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        selectedLangCode.value = code
    }
}
