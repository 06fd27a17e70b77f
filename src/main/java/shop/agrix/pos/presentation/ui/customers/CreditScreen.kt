/*
 * Lists farmers whose outstanding balance is above zero, largest first, with their sum in the top
 * bar, and opens a payment dialog for one of them. farmerForPayment drives the dialog: null hides
 * it, and each row's Collect button hands PaymentAction the row's farmer together with that state.
 * When a farmer is set, a LaunchedEffect resets the dialog to Full mode and fills the amount. Save
 * parses the amount, passes it with the chosen mode to KendraDataStore.recordKhataPayment, and
 * then clears farmerForPayment, which closes the dialog.
 */
package shop.agrix.pos.presentation.ui.customers

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.presentation.ui.common.AgrixTopAppBar

/**
 * Farmers with udhar, largest first. Collect records a khata payment, in full or in part, by mode
 * through KendraDataStore.recordKhataPayment.
 */
@Composable
fun CreditScreen(
    onBack: () -> Unit,
    onCustomerClick: (String) -> Unit,
    onCollectPayment: () -> Unit
) {
    // The context is needed only for the validation Toast on Save.
    val context = LocalContext.current
    val farmerForPayment = remember { mutableStateOf<FarmerModel?>(null) }
    // Each time the dialog opens, the LaunchedEffect resets the partial flag and the amount.
    // paymentMode is not reset, so the mode chosen for one farmer carries over to the next.
    val isPartialMode = remember { mutableStateOf(false) }
    val amountInput = remember { mutableStateOf("") }
    val paymentMode = remember { mutableStateOf("CASH") }
    // The list is recomputed from KendraDataStore.farmers on each recomposition. Zero and negative
    // balances drop out. For example, balances of 500, 0 and 1200 give rows 1200 then 500.
    val debtors = KendraDataStore.farmers.filter { it.outstandingBalance > 0 }.sortedByDescending { it.outstandingBalance }

    Column(Modifier.fillMaxSize()) {
        // The subtitle sums only the listed debtors, so with the example above it shows 1700.
        AgrixTopAppBar(title = "Udhar Credit", subtitle = "₹${debtors.sumOf { it.outstandingBalance }}", onBack = onBack)
        TextButton(onClick = onCollectPayment, modifier = Modifier.padding(horizontal = 8.dp)) { Text("Payment Collections") }
        // verticalScroll over a plain Column composes every debtor row at once, unlike a lazy
        // list.
        Column(Modifier.verticalScroll(rememberScrollState())) {
            debtors.forEach { farmer ->
                Row(
                    Modifier.fillMaxWidth().clickable(onClick = SelectCustomerAction(onCustomerClick, farmer)).padding(horizontal = 16.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(farmer.name, fontWeight = FontWeight.Bold)
                        Text("${farmer.village} • ${farmer.daysPending} days", fontSize = 12.sp, color = Color(0xFF6B7280))
                    }
                    FarmerBalanceLabel(farmer)()
                    TextButton(onClick = PaymentAction(farmer, farmerForPayment)) { Text("Collect") }
                }
            }
        }
    }

    // The list is drawn first. The dialog code runs only when a farmer has been chosen, because
    // the early return ends composition otherwise.
    val farmer = farmerForPayment.value ?: return
    // Keyed on the farmer, so the reset runs when the dialog opens or switches to another farmer,
    // but not on every recomposition for the same farmer. Otherwise the user's typed amount would
    // be overwritten.
    LaunchedEffect(farmer) {
        isPartialMode.value = false
        fillFullAmount(farmer.outstandingBalance, amountInput)
    }
    AlertDialog(
        onDismissRequest = { farmerForPayment.value = null },
        title = { Row(verticalAlignment = Alignment.CenterVertically) { Text(farmer.name, Modifier.weight(1f)); AmountBadge(farmer.outstandingBalance) } },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Going back to Full sets the mode and refills the amount in the same click,
                    // so the field always matches the chip.
                    FilterChip(
                        selected = !isPartialMode.value,
                        onClick = { isPartialMode.value = false; fillFullAmount(farmer.outstandingBalance, amountInput) },
                        label = { FullOptionLabel(isPartialMode) }
                    )
                    // Partial empties the field so the user types the amount received instead of
                    // editing the full balance.
                    FilterChip(
                        selected = isPartialMode.value,
                        onClick = { isPartialMode.value = true; amountInput.value = "" },
                        label = { Text("Partial") }
                    )
                }
                // Every keystroke goes through filterPartialAmount, which is given the mode state
                // as well as the amount state.
                OutlinedTextField(
                    value = amountInput.value,
                    onValueChange = { filterPartialAmount(it, isPartialMode, amountInput) },
                    label = { Text("Amount ₹") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    singleLine = true
                )
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // The mode is stored as one of these four strings, and that string is what
                    // recordKhataPayment receives.
                    listOf("CASH", "UPI", "BANK", "CHEQUE").forEach { mode ->
                        FilterChip(selected = paymentMode.value == mode, onClick = { paymentMode.value = mode }, label = { Text(mode, fontSize = 11.sp) })
                    }
                }
            }
        },
        confirmButton = {
            Button(onClick = {
                val amount = amountInput.value.toDoubleOrNull()
                if (amount == null || amount <= 0.0) {
                    // Empty or non-numeric text parses to null, and zero or negative amounts are
                    // refused here too. In each case the dialog stays open. For example, "abc" and
                    // "0" both show the toast, while "250.5" is saved. This code does not compare
                    // the amount with the balance.
                    Toast.makeText(context, "Enter the amount received", Toast.LENGTH_SHORT).show()
                } else {
                    // The payment is recorded before the state is cleared, so the dialog closes
                    // only after the store call returns.
                    KendraDataStore.recordKhataPayment(farmer.id, amount, paymentMode.value)
                    farmerForPayment.value = null
                }
            }) { Text("Save Payment") }
        },
        dismissButton = { TextButton(onClick = { farmerForPayment.value = null }) { Text("Cancel") } }
    )
}
