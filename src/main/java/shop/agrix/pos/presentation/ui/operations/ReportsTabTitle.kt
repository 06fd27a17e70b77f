/*
 * Draws a tab label styled by comparing its own index with the shared selectedTab state. The
 * selected tab gets bold text in the same colour ReportsTabIndicator uses, and the other tabs get
 * medium text in a different colour.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun ReportsTabTitle(
    index: Int,
    title: String,
    selectedTab: MutableState<Int>,
) {
    // Because selectedTab.value is read here, each title recomposes when the index changes. For
    // example, a title with index 2 turns bold once ReportsTabSelectAction sets the value to 2.
    Text(
        text = title,
        color = if (selectedTab.value == index) {
            Color(0xFF047857)
        } else {
            Color(0xFF64748B)
        },
        fontSize = 12.sp,
        fontWeight = if (selectedTab.value == index) {
            FontWeight.Bold
        } else {
            FontWeight.Medium
        }
    )
}
