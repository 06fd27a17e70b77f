/*
 * Renders one language option as 11sp text that is bold only while the shared selected-language
 * state equals this option's code.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Language option label, shown in bold when it is the selected language.
 */
internal class NewBillLanguageLabel(
    private val langLabel: String,
    private val langCode: String,
    private val selectedWaLang: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        // Reading selectedWaLang.value here makes the label recompose whenever any option changes
        // the shared selection.
        Text(
            text = langLabel,
            fontSize = 11.sp,
            fontWeight = if (selectedWaLang.value == langCode) FontWeight.Bold else FontWeight.Normal,
        )
    }
}
