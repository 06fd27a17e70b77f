/*
 * Draws one village filter chip for a lazy row. The village is looked up by index in the list, and
 * the chip shows as selected when the village equals the shared state's current value.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

class VillageChipItemContent(
    private val items: List<String>,
    private val selectedVillage: androidx.compose.runtime.MutableState<String>
) {
    @Composable
    operator fun invoke(
        p1: LazyItemScope,
        p2: Int
    ) {
        val village = items[p2]
        // Reading the state's value here makes the chip recompose when the selection changes. The
        // match is an exact string comparison, so any difference in case or spacing leaves the
        // chip unselected.
        val selected = selectedVillage.value == village
        // The click handler is only rebuilt when the village changes.
        val onClick = remember(village) { VillageChipOnClick(village, selectedVillage) }
        FilterChip(
            selected = selected,
            onClick = onClick,
            label = VillageChipLabel(village)
            ,
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = Color(0xFF047857),
                selectedLabelColor = Color.White
            )
        )
    }
}
