/*
 * Draws one small language option label that turns bold when its code matches the shared WhatsApp
 * language selection.
 */
package shop.agrix.pos.presentation.ui.billing

import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class WaLanguageLabel(
    private val langLabel: String,
    private val langCode: String,
    private val selectedWaLang: androidx.compose.runtime.MutableState<String>
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
                                                        // Reading selectedWaLang.value here makes Compose
                                                        // redraw the label when SelectWaLanguageAction
                                                        // changes it, so only the label whose code matches
                                                        // is bold and all others are normal.
                                                        Text(
                                                            text = langLabel,
                                                            fontSize = 11.sp,
                                                            fontWeight = if (selectedWaLang.value == langCode) FontWeight.Bold else FontWeight.Normal
                                                        )
    }
}
