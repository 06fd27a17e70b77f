/*
 * Renders a small bold label reading "HSN" followed by the code of one HSN master item, in a fixed
 * colour that does not follow the theme.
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

internal class HsnLabelText(
                private val item: HsnMasterItem
            ) {
                @Composable
                operator fun invoke() {
                    // The code is shown as stored, with no formatting, so code 3105 gives "HSN
                    // 3105".
                    Text(
                        text = "HSN ${item.hsnCode}",
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        color = Color(0xFF065F46),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
