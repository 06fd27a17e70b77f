/*
 * Fills a lazy row with three connection-type filter chips. Every chip gets the same
 * connectionType, target and name states, so any chip can change what the others show as selected.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import shop.agrix.pos.printing.model.ConnectionType

internal class AddPrinterDialogItems(
    private val defaultSubnetPrefix: String,
    private val connectionType: MutableState<ConnectionType>,
    private val target: MutableState<String>,
    private val name: MutableState<String>,
) : Function1<LazyListScope, Unit> {
    /**
     * Items are added in order, so the USB chip from UsbChip always comes last.
     */
    override fun invoke(lazyRowScope: LazyListScope) {
        // Only WifiChip receives defaultSubnetPrefix; the Bluetooth and USB chips get the shared
        // states alone.
        lazyRowScope.item(content = WifiChip(defaultSubnetPrefix, connectionType, target, name))
        lazyRowScope.item(content = BluetoothChip(connectionType, target, name))
        lazyRowScope.item(content = UsbChip(connectionType, target, name))
    }

}
