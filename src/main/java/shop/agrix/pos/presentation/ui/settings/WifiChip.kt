/*
 * Renders the Wi-Fi filter chip in a lazy list item. Its selected state and bold label follow the
 * shared connectionType, and tapping it writes that type plus preset target and name values into
 * the same holders the save action reads, replacing any user input.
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

// Selecting Wi-Fi pre-fills a sample address in the default subnet.
internal class WifiChip(
    private val defaultSubnetPrefix: String,
    private val connectionType: MutableState<ConnectionType>,
    private val target: MutableState<String>,
    private val name: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        FilterChip(
            selected = connectionType.value == ConnectionType.NETWORK_WIFI,
            onClick = {
                connectionType.value = ConnectionType.NETWORK_WIFI
                target.value = "$defaultSubnetPrefix.100:9100"
                name.value = "Wi-Fi Thermal 80mm"
            },
            label = {
                Text(
                    "📶 Wi-Fi",
                    fontWeight = if (connectionType.value == ConnectionType.NETWORK_WIFI) FontWeight.Bold else FontWeight.Normal,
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
