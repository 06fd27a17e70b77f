/*
 * Builds lazy-list content with one filter chip per period string, all reading and writing one
 * shared selected-period state. A chip shows as selected when its string equals the state value,
 * and clicking it writes that string back.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

internal fun PeriodChipsContent(
    periods: List<String>,
    selectedPeriod: MutableState<String>,
): LazyListScope.() -> Unit = {
    items(items = periods) { p ->
        FilterChip(selected = selectedPeriod.value == p,
            onClick = { selectedPeriod.value = p },
            label = { Text(p, fontSize = 11.5.sp) },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = Color(0xFF047857),
                selectedLabelColor = Color.White
            ))
    }
}
