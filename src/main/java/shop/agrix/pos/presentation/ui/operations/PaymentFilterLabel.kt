/*
 * Returns composable content that draws the label as text at 11.5 sp, the same size as the period
 * chip labels.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal fun PaymentFilterLabel(label: String): @Composable () -> Unit = {
    Text(label, fontSize = 11.5.sp)
}
