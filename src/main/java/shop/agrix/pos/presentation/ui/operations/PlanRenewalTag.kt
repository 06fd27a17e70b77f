/*
 * Draws a bold, single-line tag label for a plan, in white when isHighlighted is true and in one
 * fixed colour otherwise.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun PlanRenewalTag(
    isHighlighted: Boolean,
    tag: String,
) {
    // softWrap = false with maxLines = 1 keeps a long tag on one line. Overflow is left at its
    // default clip, so text wider than the space is cut off rather than ellipsized.
    Text(
        text = tag,
        modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.5.dp),
        color = if (isHighlighted) {
            Color.White
        } else {
            Color(0xFF475569)
        },
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold,
        softWrap = false,
        maxLines = 1
    )
}
