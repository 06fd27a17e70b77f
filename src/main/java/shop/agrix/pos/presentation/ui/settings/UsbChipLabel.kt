/*
 * Draws the USB chip's label text, bold only while the shared connectionType is USB, so the weight
 * changes whenever that state changes.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import shop.agrix.pos.printing.model.ConnectionType

internal class UsbChipLabel(
    private val connectionType: MutableState<ConnectionType>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading connectionType.value here makes this label recompose each time the value
        // changes.
        Text(
            "🔌 USB",
            fontWeight = if (connectionType.value == ConnectionType.USB) FontWeight.Bold else FontWeight.Normal,
            fontSize = 11.sp
        )
    }
}
