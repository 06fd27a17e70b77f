/*
 * Renders a small bold GST-rate label for one HSN master item. It holds only that item and reads
 * no other state, so the label depends only on item.gstRate.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.data.HsnMasterItem

internal class GstLabelText(
                private val item: HsnMasterItem
            ) {
                @Composable
                operator fun invoke() {
                    // Trailing zeros are dropped, so a rate of 5.0 shows "5% GST" and 0.25 shows
                    // "0.25% GST". The colour is fixed regardless of theme.
                    Text(
                        text = "${item.gstRate.toBigDecimal().stripTrailingZeros().toPlainString()}% GST",
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
                        color = Color(0xFF1D4ED8),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.ExtraBold
                    )
                }
            }
