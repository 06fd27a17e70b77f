/*
 * Composable title that shows how many bills are in the period list, in small bold white padded
 * text.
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

internal class PeriodBillsTitle(
    private val periodBills: List<ShopBillModel>,
) {

    /**
     * The count is read from periodBills.size on each call, so an empty list shows "0 Invoices"
     * and a single bill shows "1 Invoices".
     */
    @Composable
    operator fun invoke() {
        Text(
            "${periodBills.size} Invoices",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
