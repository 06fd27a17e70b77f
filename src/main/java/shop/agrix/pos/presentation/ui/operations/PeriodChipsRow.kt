/*
 * Adds one filter chip per period label to a lazy list and keeps the chosen label in shared state.
 * Tapping a chip writes its label into selectedPeriod, and the chip whose label equals that value
 * is drawn as selected.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal class PeriodChipsRow(
    private val periods: List<String>,
    private val selectedPeriod: MutableState<String>,
) : (LazyListScope) -> Unit {

    @OptIn(ExperimentalMaterial3Api::class)
    override fun invoke(scope: LazyListScope) {
        scope.items(periods) { period ->
            FilterChip(
                selected = selectedPeriod.value == period,
                onClick = remember(period) { { selectedPeriod.value = period } },
                label = { Text(period, fontSize = 11.5.sp) },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = Color(0xFF047857),
                    selectedLabelColor = Color.White,
                ),
            )
        }
    }
}
