/*
 * Draws a 3 dp indicator that tabIndicatorOffset places under the tab whose index selectedTab
 * holds.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun ReportsTabIndicator(
    tabPositions: List<TabPosition>,
    selectedTab: MutableState<Int>,
) {
    // The index must lie within tabPositions, or this throws IndexOutOfBoundsException. Reading
    // selectedTab.value here makes the indicator recompose and move when the selection changes.
    val indicatorTab = tabPositions[selectedTab.value]
    TabRowDefaults.Indicator(
        modifier = with(TabRowDefaults) { Modifier.tabIndicatorOffset(indicatorTab) },
        height = 3.dp,
        color = Color(0xFF047857)
    )
}
