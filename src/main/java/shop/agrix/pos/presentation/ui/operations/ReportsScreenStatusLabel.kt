/*
 * Shows a bill's return state as a small bold label. "REFUNDED" appears when returnStatus is
 * exactly "FULLY_REFUNDED", and "PARTIAL RETURN" appears otherwise. Each case has its own colour.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.data.ShopBillModel

internal class ReportsScreenStatusLabel(
    private val bill: ShopBillModel,
) {
    @Composable
    operator fun invoke() {
        // This is an exact string match, so any other returnStatus value gets the partial label.
        val returnLabel =
            if (bill.returnStatus == "FULLY_REFUNDED") {
                "REFUNDED"
            } else {
                "PARTIAL RETURN"
            }
        // The same test is repeated here so the text and colour always agree. The Long is passed
        // to Color as a packed colour value.
        val returnColor =
            Color(
                if (bill.returnStatus == "FULLY_REFUNDED") {
                    4292617766
                } else {
                    4290007817
                },
            )
        // This label is tighter than the badge label, with 6dp horizontal padding and a 10sp font.
        Text(
            returnLabel,
            Modifier.padding(
                6.dp,
                2.dp,
            ),
            returnColor,
            10.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
