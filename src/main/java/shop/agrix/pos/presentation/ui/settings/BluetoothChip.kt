/*
 * Renders a filter chip inside a lazy list item that both shows and sets the Bluetooth connection
 * choice. It writes the same connectionType, target and name holders that the other connection
 * chips and the save action use, so tapping it switches the form's selection and replaces whatever
 * the user had typed in the name and address fields.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import shop.agrix.pos.printing.model.ConnectionType

// Selecting Bluetooth pre-fills a sample MAC address.
internal class BluetoothChip(
    private val connectionType: MutableState<ConnectionType>,
    private val target: MutableState<String>,
    private val name: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Selection comes from the shared connectionType, so this chip becomes unselected as soon
        // as another chip writes a different type; only the selected state uses the green
        // container.
        FilterChip(
            selected = connectionType.value == ConnectionType.BLUETOOTH,
            onClick = {
                connectionType.value = ConnectionType.BLUETOOTH
                target.value = "00:11:22:33:44:55"
                name.value = "Bluetooth POS 58mm"
            },
            label = {
                Text(
                    "🔵 Bluetooth",
                    fontWeight = if (connectionType.value == ConnectionType.BLUETOOTH) FontWeight.Bold else FontWeight.Normal,
                    fontSize = 11.sp
                )
            },
            colors = FilterChipDefaults.filterChipColors(
                selectedContainerColor = Color(0xFF047857),
                selectedLabelColor = Color.White
            )
        )
    }
}
