/*
 * Draws a small language label whose text turns bold only while its code exactly matches the
 * shared active-language state.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp

private class LangLabelTextLambda(
    private val langLabel: String,
    private val langCode: String,
    private val activeLang: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        androidx.compose.material3.Text(
            langLabel,
            fontSize = 11.sp,
            fontWeight = if (activeLang.value == langCode)
                androidx.compose.ui.text.font.FontWeight.Bold
            else androidx.compose.ui.text.font.FontWeight.Normal
        )
    }
}
