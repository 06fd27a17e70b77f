/*
 * Acts as a no-argument callback that reads each form state holder's current value at the moment
 * it is called and passes one PrinterConfig to onSave, so whatever the fields hold at that moment
 * is what gets saved.
 */
package shop.agrix.pos.presentation.ui.settings

import androidx.compose.runtime.MutableState
import shop.agrix.pos.printing.model.ConnectionType
import shop.agrix.pos.printing.model.PaperSize
import shop.agrix.pos.printing.model.PrinterConfig
import shop.agrix.pos.printing.model.PrinterType

/**
 * Tạo [PrinterConfig] từ các trường trong form và gọi [onSave].
 * Không thực hiện gì nếu tên hoặc địa chỉ để trống.
 */
private class AddPrinterSaveAction(
    private val onSave: (PrinterConfig) -> Unit,
    private val name: MutableState<String>,
    private val target: MutableState<String>,
    private val printerType: MutableState<PrinterType>,
    private val paperSize: MutableState<PaperSize>,
    private val connectionType: MutableState<ConnectionType>,
    private val isDefault: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // isBlank also rejects input made only of spaces, such as "   ", so the trimmed name and
        // target passed below are never empty.
        if (name.value.isBlank() || target.value.isBlank()) return
        // Name and target are trimmed, so " POS 1 " is saved as "POS 1"; the other fields are
        // passed through exactly as selected.
        onSave(
            PrinterConfig(
                name = name.value.trim(),
                printerType = printerType.value,
                paperSize = paperSize.value,
                connectionType = connectionType.value,
                connectionTarget = target.value.trim(),
                isDefault = isDefault.value
            )
        )
    }
}
