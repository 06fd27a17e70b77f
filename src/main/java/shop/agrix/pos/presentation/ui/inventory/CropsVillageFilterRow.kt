/*
 * Builds the filter chips of a LazyRow: an "ALL" chip followed by one chip per village, in list
 * order. The class is itself the LazyListScope content function, so invoking it adds these items.
 * Every chip reads and writes the same caller-owned MutableState, so one click updates the
 * selection shown on all chips when they recompose.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.data.remote.RemoteVillageIntelligence

// Village filter chips for the crops screen: an "ALL" chip followed by one chip per village.
class CropsVillageFilterRow(
    private val displayVillages: List<RemoteVillageIntelligence>,
    private val selectedVillageFilter: MutableState<String>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(`$this$LazyRow`: LazyListScope) {
        `$this$LazyRow`.item {
            // The ALL chip matches only the exact text "ALL", while village chips compare ignoring
            // case, so a village named "all" in any case would also show as selected.
            val selected = selectedVillageFilter.value == "ALL"
            // remember keeps one lambda instance across recompositions, so the chip gets the same
            // onClick each time.
            val selectAllVillages: () -> Unit = remember { { selectedVillageFilter.value = "ALL" } }
            // The count is the number of villages passed in, so three villages give "All (3)".
            FilterChip(selected = selected, onClick = selectAllVillages, label = {
                Text(
                    text = "All (${displayVillages.size})",
                    fontSize = 12.sp,
                    fontWeight = if (selectedVillageFilter.value == "ALL") FontWeight.Bold else FontWeight.Medium
                )
            }, colors = FilterChipDefaults.filterChipColors(containerColor = Color.White, labelColor = Color(4281811281L), selectedContainerColor = Color(4278483031L), selectedLabelColor = Color.White), border = FilterChipDefaults.filterChipBorder(enabled = true, selected = selectedVillageFilter.value == "ALL", borderColor = if (selectedVillageFilter.value == "ALL") Color(4278483031L) else Color(4293257195L), borderWidth = 1.dp))
        }
        `$this$LazyRow`.items(displayVillages) { village ->
            // Village names are matched case-insensitively against the current filter.
            val selected = selectedVillageFilter.value.equals(village.villageName, ignoreCase = true)
            // The name is stored exactly as given, and acreage is shown through toInt, which drops
            // any fraction, so 12.9 displays as "12 Ac".
            FilterChip(selected = selected, onClick = { selectedVillageFilter.value = village.villageName }, label = {
                Text(
                    text = "${village.villageName} (${village.totalAcreage.toInt()} Ac)",
                    fontSize = 12.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium
                )
            }, colors = FilterChipDefaults.filterChipColors(containerColor = Color.White, labelColor = Color(4281811281L), selectedContainerColor = Color(4278483031L), selectedLabelColor = Color.White), border = FilterChipDefaults.filterChipBorder(enabled = true, selected = selected, borderColor = if (selected) Color(4278483031L) else Color(4293257195L), borderWidth = 1.dp))
        }
    }
}
