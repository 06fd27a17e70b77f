package shop.agrix.pos.presentation.ui.billing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.presentation.ui.common.AgrixTopAppBar
import shop.agrix.pos.presentation.ui.common.LargeTouchButton

/**
 * The stored bill: its lines from KendraDataStore, the amounts, and print and WhatsApp share.
 */
@Composable
fun BillDetailsScreen(
    billId: String,
    customerName: String,
    customerPhone: String,
    total: Double,
    paidAmount: Double,
    dueAmount: Double,
    paymentMethod: String,
    onBack: () -> Unit,
    onPrint: () -> Unit,
    onShareWhatsApp: () -> Unit
) {
    val bill = KendraDataStore.bills.firstOrNull { it.invoiceNumber == billId }
    Column(Modifier.fillMaxSize()) {
        AgrixTopAppBar(title = "Bill #$billId", subtitle = bill?.date, onBack = onBack)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(customerName, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            Text(customerPhone, color = Color(0xFF6B7280))
            HorizontalDivider()
            bill?.items?.forEach { item ->
                Row(Modifier.fillMaxWidth()) {
                    Text("${item.productName} × ${item.quantity} ${item.unit}", Modifier.weight(1f))
                    Text("₹${item.totalAmount}")
                }
            }
            HorizontalDivider()
            Text("Total ₹$total", fontWeight = FontWeight.Bold, fontSize = 18.sp)
            Text("Paid ($paymentMethod) ₹$paidAmount")
            Text("Udhar ₹$dueAmount", color = Color(0xFFB91C1C), fontWeight = FontWeight.Bold)
        }
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            LargeTouchButton(text = "Print Bill", onClick = onPrint, icon = Icons.Default.Print)
            LargeTouchButton(text = "Share on WhatsApp", onClick = onShareWhatsApp, icon = Icons.Default.Share, color = Color(0xFF25D366))
        }
    }
}
