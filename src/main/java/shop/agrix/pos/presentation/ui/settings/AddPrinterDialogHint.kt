/*
 * Shows an example target format for whichever connection type is currently selected. Reading
 * connectionType.value inside invoke makes the text recompose whenever that shared state changes.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import shop.agrix.pos.printing.model.ConnectionType

internal class AddPrinterDialogHint(
    private val connectionType: MutableState<ConnectionType>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
            // The when is used as an expression over the enum, so adding a connection type will
            // not compile until it gets a hint here.
            val hint = when (connectionType.value) {
                ConnectionType.NETWORK_WIFI -> "IP:Port (e.g. 192.168.1.100:9100)"
                ConnectionType.BLUETOOTH -> "Bluetooth MAC (00:11:22:...)"
                ConnectionType.USB -> "USB Device Path / Vendor ID"
                ConnectionType.ANDROID_SYSTEM_PRINT -> "Target (SYSTEM)"
            }
            Text(hint)
    }

}
