/*
 * Draws the USB filter chip in the connection-type row and marks it selected while the shared
 * connection type is USB. Clicking runs a UsbPresetAction built from the same connectionType,
 * target and name states. The label comes from UsbChipLabel, which reads the same connection type.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

import shop.agrix.pos.printing.model.ConnectionType

internal class UsbChip(
    private val connectionType: MutableState<ConnectionType>,
    private val target: MutableState<String>,
    private val name: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
            // Reading the state here recomposes the chip whenever another chip switches the
            // connection type, so only one chip shows as selected.
            val selected = connectionType.value == ConnectionType.USB
            // The click handler is created once and kept across recompositions.
            val onClick = remember { UsbPresetAction(connectionType, target, name) }
            // Only the selected state is recoloured: container 0xFF047857 and white label.
            FilterChip(selected, onClick, UsbChipLabel(connectionType), colors = FilterChipDefaults.filterChipColors(selectedContainerColor = Color(0xFF047857), selectedLabelColor = Color.White))
    }

}
