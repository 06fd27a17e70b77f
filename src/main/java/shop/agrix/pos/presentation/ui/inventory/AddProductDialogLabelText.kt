/*
 * Renders the given label as 10 sp semi-bold Text; invoke is composable, so it can only be called
 * from within a composition.
 */
package shop.agrix.pos.presentation.ui.inventory

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class AddProductDialogLabelText(private val lbl: String) {
    @Composable
    public fun invoke() {
        Text(
            text = lbl,
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
