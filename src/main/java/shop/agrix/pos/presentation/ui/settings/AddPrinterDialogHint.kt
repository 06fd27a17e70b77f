package shop.agrix.pos.presentation.ui.settings

import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import shop.agrix.pos.printing.model.ConnectionType

internal class AddPrinterDialogHint(
    private val connectionType: MutableState<ConnectionType>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Masked flags equal to 2 with a skipping composer mean this hint can be left as drawn, so
        // its group is skipped.
        if (changed and 11 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1811299892, changed, -1, "shop.agrix.pos.presentation.ui.settings.AddPrinterDialog.<anonymous>.<anonymous>.<anonymous> (PrinterSettingsScreen.kt:944)")
            }
            // This when expression covers every ConnectionType, so a new type will not compile
            // until it gets a hint here.
            val hint = when (connectionType.value) {
                ConnectionType.NETWORK_WIFI -> "IP:Port (e.g. 192.168.1.100:9100)"
                ConnectionType.BLUETOOTH -> "Bluetooth MAC (00:11:22:...)"
                ConnectionType.USB -> "USB Device Path / Vendor ID"
                ConnectionType.ANDROID_SYSTEM_PRINT -> "Target (SYSTEM)"
            }
            TextKt.Text__4IGK_g(hint, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

}
