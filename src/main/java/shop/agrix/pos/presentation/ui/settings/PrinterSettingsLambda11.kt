package shop.agrix.pos.presentation.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object PrinterSettingsLambda11 {
    /**
     * Label for the 58mm paper choice, kept to one line.
     */
    val paperWidth58mmLabel: @Composable () -> Unit = {
        Text(
            "58mm (2\")",
            fontSize = 11.5.sp,
            maxLines = 1,
        )
    }
}
