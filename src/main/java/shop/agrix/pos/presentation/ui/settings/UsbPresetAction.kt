/*
 * Switches the shared form state to USB and overwrites the target and name fields with preset
 * values, discarding any text the user had entered.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState
import shop.agrix.pos.printing.model.ConnectionType

// Chọn USB và điền sẵn đường dẫn thiết bị mẫu.
internal class UsbPresetAction(
    private val connectionType: MutableState<ConnectionType>,
    private val target: MutableState<String>,
    private val name: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        connectionType.value = ConnectionType.USB
        target.value = "/dev/bus/usb/001/002"
        name.value = "USB Direct Thermal"
    }
}
