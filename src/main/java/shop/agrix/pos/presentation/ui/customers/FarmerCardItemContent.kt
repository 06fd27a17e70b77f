/*
 * Renders one row of a lazy farmer list as a full-width clickable card. It is invoked with the
 * item scope and an index, and looks up the farmer at that index. Clicking anywhere on the card
 * selects that farmer's id, and the card body receives the farmer, the context and the new-bill
 * callback.
 */
package shop.agrix.pos.presentation.ui.customers

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class FarmerCardItemContent(
    private val items: List<Any>,
    private val onSelectCustomer: (String) -> Unit,
    private val context: Context,
    private val onAddNewBillForCustomer: (String, String, String) -> Unit
) {
    @Composable
    operator fun invoke(
        p1: LazyItemScope,
        p2: Int
    ) {
        // Every entry in items must be a FarmerModel, since any other type throws
        // ClassCastException here, and an index outside the list throws as well.
        val farmer = items[p2] as FarmerModel
        val onSelectCustomer = onSelectCustomer
        val context = context
        val onAddNewBillForCustomer = onAddNewBillForCustomer
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = FarmerSelectAction(onSelectCustomer, farmer)),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            content = FarmerCardContent(farmer, context, onAddNewBillForCustomer)
        )
    }
}
