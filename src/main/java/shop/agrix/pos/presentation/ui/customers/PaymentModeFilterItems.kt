/*
 * Renders a row of filter chips, one per payment mode, into a lazy row scope and keeps their
 * selection in a shared MutableState string. A chip shows as selected when that state equals its
 * mode text. Its click handler is a PaymentModeClick built from the mode and the same state,
 * remembered per mode.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

internal class PaymentModeFilterItems(
    private val selectedModeFilter: MutableState<String>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // The chips are matched by exact string, so the state must hold one of these strings to
        // highlight a chip. Any other value leaves every chip unselected.
        val allModes = listOf("ALL", "UPI", "CASH", "BANK", "CHEQUE")
        lazyRow.items(count = allModes.size, key = null, contentType = { null }) { idx ->
            val mode = allModes[idx]
            val isSelected = selectedModeFilter.value == mode
            FilterChip(
                selected = isSelected,
                onClick = remember(mode) { PaymentModeClick(mode, selectedModeFilter) },
                label = { PaymentModeChipLabel(mode) },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = Color(0xFF047857),
                    selectedLabelColor = Color.White,
                ),
            )
        }
    }
}
