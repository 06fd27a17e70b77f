package shop.agrix.pos.presentation.ui.customers

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Body of a farmer card: name, village and phone, crops and udhar, then call, WhatsApp and new bill.
 */
internal fun FarmerCardContent(
    farmer: FarmerModel,
    context: Context,
    onAddNewBillForCustomer: (String, String, String) -> Unit
): @Composable ColumnScope.() -> Unit = {
    Row(Modifier.fillMaxWidth().padding(start = 12.dp, top = 10.dp, end = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(farmer.name, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            Text("${farmer.village} • ${farmer.phone}", fontSize = 12.sp, color = Color(0xFF6B7280))
            Row { farmer.primaryCrops.forEach { CropLabel(it)() } }
        }
        if (farmer.outstandingBalance > 0) FarmerBalanceLabel(farmer)()
    }
    Row(Modifier.padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = CallFarmerAction(farmer, context)) { Icon(Icons.Default.Call, contentDescription = "Call ${farmer.name}") }
        IconButton(onClick = WhatsAppFarmerAction(farmer, context)) {
            Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = "WhatsApp ${farmer.name}")
        }
        TextButton(onClick = NewBillForFarmerAction(onAddNewBillForCustomer, farmer)) { Text("New Bill") }
    }
}
