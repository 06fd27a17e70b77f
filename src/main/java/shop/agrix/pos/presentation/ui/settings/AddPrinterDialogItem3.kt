package shop.agrix.pos.presentation.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.graphics.Color

import shop.agrix.pos.printing.model.ConnectionType

internal class AddPrinterDialogItem3(
    private val connectionType: MutableState<ConnectionType>,
    private val target: MutableState<String>,
    private val name: MutableState<String>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(itemScope: LazyItemScope, composer: Composer, changed: Int) {
        // When the change flags masked by 81 equal 16 and the composer allows skipping, this
        // chip's group is skipped and its last output is kept.
        if (changed and 81 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-7086431, changed, -1, "shop.agrix.pos.presentation.ui.settings.AddPrinterDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PrinterSettingsScreen.kt:882)")
            }
            // The chip shows as selected only while the connection type is USB.
            val selected = connectionType.value == ConnectionType.USB
            // The click handler is created once and kept across recompositions.
            composer.startReplaceableGroup(1475922943)
            var remembered = composer.rememberedValue()
            // Composer.Empty marks a slot never filled, so the handler is built on first
            // composition only.
            if (remembered == Composer.Empty) {
                remembered = AddPrinterDialogChipClick(connectionType, target, name)
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = remembered as Function0<Unit>
            composer.endReplaceableGroup()
            // Only the selected state is recoloured: container 0xFF047857 and white label; the
            // zero arguments leave the other colours unset.
            FilterChip(selected, onClick, composableLambda(composer, 2041041166, true, AddPrinterDialogChipLabel(connectionType)), null, false, null, null, null, FilterChipDefaults.INSTANCE.filterChipColors_XqyqHi0(0L, 0L, 0L, 0L, 0L, 0L, 0L, Color(0xFF047857), 0L, Color.White, 0L, 0L, composer, 817889280, FilterChipDefaults.`$stable` shl 6, 3455), null, null, null, composer, 432, 0, 3832)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

}
