/*
 * Looks up one farmer by id in KendraDataStore.farmers and shows the name, or the raw id if no
 * farmer is found, in the top bar. The body appears only for a found farmer. It gathers the
 * farmer's bills and khata entries from the store by filtering, lists them in a scrolling area,
 * and keeps a Collect Payment button fixed below that area.
 */
package shop.agrix.pos.presentation.ui.customers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.presentation.ui.billing.LoyaltyPointsLabel
import shop.agrix.pos.presentation.ui.common.AgrixTopAppBar
import shop.agrix.pos.presentation.ui.common.LargeTouchButton

/**
 * One farmer in full: details, udhar and loyalty, the farmer's bills and khata ledger.
 */
@Composable
fun Customer360Screen(
    customerId: String,
    onBack: () -> Unit,
    onEditCustomer: (String, String) -> Unit,
    onCollectPayment: () -> Unit
) {
    // An unknown id gives null. The screen then shows only a bar titled with the id, with no
    // subtitle and no body.
    val farmer = KendraDataStore.farmers.firstOrNull { it.id == customerId }
    Column(Modifier.fillMaxSize()) {
        AgrixTopAppBar(title = farmer?.name ?: customerId, subtitle = farmer?.phone, onBack = onBack)
        if (farmer != null) Farmer360Body(farmer, onEditCustomer, onCollectPayment)
    }
}

/**
 * The ColumnScope receiver is what allows the weight(1f) below, so the body must be called inside
 * a Column.
 */
@Composable
private fun ColumnScope.Farmer360Body(farmer: FarmerModel, onEditCustomer: (String, String) -> Unit, onCollectPayment: () -> Unit) {
    // Bills match on the farmer's id or phone, so a bill that carries only the phone still
    // appears. A bill that matches both is still listed once.
    val bills = KendraDataStore.bills.filter { it.farmerId == farmer.id || it.farmerPhone == farmer.phone }
    // Khata entries match on id alone, unlike bills.
    val ledger = KendraDataStore.khataTransactions.filter { it.farmerId == farmer.id }
    // weight(1f) gives the scroll area only the height left over. This keeps the Collect Payment
    // column below it on screen however long the lists grow.
    Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("${farmer.name} • ${farmer.village}", fontWeight = FontWeight.Bold, fontSize = 16.sp)
        Text("${farmer.landAcres} acres", color = Color(0xFF6B7280))
        Row { farmer.primaryCrops.forEach { CropLabel(it)() } }
        Row(verticalAlignment = Alignment.CenterVertically) {
            FarmerBalanceLabel(farmer)()
            LoyaltyPointsLabel(farmer)
        }
        // The edit callback gets the name and phone rather than the id.
        OutlinedButton(onClick = { onEditCustomer(farmer.name, farmer.phone) }) { Text("Farmer Directory") }
        HorizontalDivider()
        Text("Bills (${bills.size})", fontWeight = FontWeight.Bold)
        bills.forEach { bill ->
            Row(Modifier.fillMaxWidth()) {
                Text("#${bill.invoiceNumber} • ${bill.date}", Modifier.weight(1f), fontSize = 13.sp)
                AmountBadge(bill.grandTotal)
            }
        }
        HorizontalDivider()
        Text("Khata (${ledger.size})", fontWeight = FontWeight.Bold)
        ledger.forEach { entry ->
            Row(Modifier.fillMaxWidth()) {
                Text("${entry.date} • ${entry.description}", Modifier.weight(1f), fontSize = 13.sp)
                // Only type "CREDIT" gets a minus sign, and every other type gets a plus. For
                // example, a CREDIT of 300 shows as "-₹300".
                Text("${if (entry.type == "CREDIT") "-" else "+"}₹${entry.amount}", fontWeight = FontWeight.Bold)
            }
        }
    }
    // This column sits outside the scrolling column, so the button stays pinned at the bottom.
    Column(Modifier.padding(12.dp)) {
        LargeTouchButton(text = "Collect Payment", onClick = onCollectPayment)
    }
}
