package shop.agrix.pos.presentation.ui.customers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.presentation.ui.common.AgrixTopAppBar

/**
 * Khata payments received (the ledger's CREDIT rows), filtered by payment mode.
 */
@Composable
fun PaymentsScreen(onBack: () -> Unit, onMarkAsPaid: () -> Unit) {
    val selectedModeFilter = remember { mutableStateOf("ALL") }
    val payments = KendraDataStore.khataTransactions
        .filter { it.type == "CREDIT" && (selectedModeFilter.value == "ALL" || it.paymentMode == selectedModeFilter.value) }
        .map { kt ->
            PaymentRecord(
                id = kt.id,
                date = kt.date,
                farmerName = KendraDataStore.farmers.firstOrNull { it.id == kt.farmerId }?.name ?: kt.farmerId,
                amount = kt.amount,
                mode = kt.paymentMode,
                receiptNo = kt.id,
                notes = kt.description
            )
        }

    Column(Modifier.fillMaxSize()) {
        AgrixTopAppBar(title = "Payment Collections", subtitle = "₹${payments.sumOf { it.amount }}", onBack = onBack)
        LazyRow(
            contentPadding = PaddingValues(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            content = PaymentModeFilterItems(selectedModeFilter)
        )
        Column(Modifier.verticalScroll(rememberScrollState())) {
            payments.forEach { p ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(p.farmerName, fontWeight = FontWeight.Bold)
                        Text("${p.date} • ${p.notes}", fontSize = 12.sp, color = Color(0xFF6B7280))
                    }
                    PaymentModeText(p)
                    AmountBadge(p.amount)
                }
            }
        }
    }
}
