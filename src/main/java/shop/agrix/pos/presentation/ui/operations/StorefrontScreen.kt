/*
 * Lists one card per KendraDataStore bill, in the store's order, under a back button. Each bill is
 * mapped to a StorefrontOrder on every recomposition, and nothing here filters or sorts them.
 */
package shop.agrix.pos.presentation.ui.operations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import shop.agrix.pos.data.KendraDataStore

/**
 * The shop's orders, taken from its bills.
 */
@Composable
fun StorefrontScreen(onBack: () -> Unit) {
    // The arguments are positional: id, farmer name, phone, items summary, grand total, bill date
    // and payment mode, in that order. The constructor's parameter order must therefore match.
    val orders = KendraDataStore.bills.map {
        StorefrontOrder(it.id, it.farmerName, it.farmerPhone, it.itemsSummary, it.grandTotal, it.date, it.paymentMode)
    }
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("Back") }
            Text("Storefront Orders", fontWeight = FontWeight.Bold)
        }
        LazyColumn(contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // No item keys are given, so rows are matched by position.
            items(orders) { order ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        Text("${order.farmerName} • ${order.phone}", fontWeight = FontWeight.Bold)
                        Text(order.itemsSummary)
                        // The last line shows totalAmount, orderTime and status as stored in the
                        // order, with no formatting.
                        Text("₹${order.totalAmount} • ${order.orderTime} • ${order.status}")
                    }
                }
            }
        }
    }
}
