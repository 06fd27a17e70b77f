package shop.agrix.pos.presentation.ui.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object PrinterSettingsLambda10 {
    /**
     * Label for the 80mm paper choice, kept to one line.
     */
    val paperWidth80mmLabel: @Composable () -> Unit = {
        Text(
            "80mm (3\")",
            fontSize = 11.5.sp,
            maxLines = 1,
        )
    }
}
