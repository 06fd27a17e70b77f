/*
 * Composes the template title with the active language's name in parentheses. "HI" and "EN" select
 * Hindi and English, and any other code falls through to Marathi.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class TemplateTitleContent(
    private val activeLang: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            "Template (${if (activeLang.value == "HI") "हिंदी"
            else if (activeLang.value == "EN") "English"
            else "मराठी"})"
        )
    }
}
