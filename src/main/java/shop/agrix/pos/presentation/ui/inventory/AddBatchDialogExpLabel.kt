package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The EXP input label.
 * @param lbl EXP input label.
 * @return The composable EXP input label.
 */
internal fun addBatchDialogExpLabel(lbl: String): @Composable () -> Unit = {
    Text(lbl, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
}
