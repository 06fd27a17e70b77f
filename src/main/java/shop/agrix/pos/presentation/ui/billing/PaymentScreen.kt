package shop.agrix.pos.presentation.ui.billing

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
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
import shop.agrix.pos.data.BillSaleResult
import shop.agrix.pos.presentation.ui.common.AgrixTopAppBar
import shop.agrix.pos.presentation.ui.common.LargeTouchButton
import shop.agrix.pos.util.WhatsAppTemplateManager

/**
 * Step two of a bill: payment mode, the paid amount and the udhar left, and the WhatsApp bill
 * message. Confirming stores the bill through SubmitBillAction (KendraDataStore.processBillSale);
 * only a stored bill moves on to its details.
 */
@Composable
fun PaymentScreen(
    totalAmount: Double,
    customerName: String,
    onBack: () -> Unit,
    onConfirmPayment: (String, Double, Double) -> Unit
) {
    val context = LocalContext.current
    val draft = NewBillDraft
    val selectedPaymentMode = remember { mutableStateOf("CASH") }
    val paidText = remember { mutableStateOf(totalAmount.toString()) }
    val sendBillToWhatsApp = remember { mutableStateOf(false) }
    val selectedWaLang = remember { mutableStateOf(WhatsAppTemplateManager.getSelectedLanguage(context)) }
    val templateEditingLang = remember { mutableStateOf(selectedWaLang.value) }
    val templateEditText = remember { mutableStateOf("") }
    val showTemplateEditorDialog = remember { mutableStateOf(false) }
    val completedBillResult = remember { mutableStateOf<BillSaleResult?>(null) }
    val billingStep = remember { mutableIntStateOf(1) }
    val paid = paidText.value.toDoubleOrNull() ?: 0.0
    val udhar = maxOf(0.0, totalAmount - paid)

    Column(Modifier.fillMaxSize()) {
        AgrixTopAppBar(title = "Payment", subtitle = customerName, onBack = onBack)
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("Total ₹$totalAmount", fontWeight = FontWeight.Bold, fontSize = 20.sp)
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                listOf("CASH", "UPI", "UDHAR_CREDIT").forEach { mode ->
                    FilterChip(
                        selected = selectedPaymentMode.value == mode,
                        onClick = {
                            selectedPaymentMode.value = mode
                            paidText.value = if (mode == "UDHAR_CREDIT") "0" else totalAmount.toString()
                        },
                        label = { Text(mode) }
                    )
                }
            }
            OutlinedTextField(
                value = paidText.value,
                onValueChange = { paidText.value = it },
                label = { Text("Paid ₹") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true
            )
            Text("Udhar ₹$udhar", color = Color(0xFFB91C1C), fontWeight = FontWeight.Bold)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Send bill on WhatsApp", Modifier.weight(1f))
                Switch(checked = sendBillToWhatsApp.value, onCheckedChange = SendBillToWhatsAppToggle(sendBillToWhatsApp))
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                listOf("MR" to "मराठी", "HI" to "हिंदी", "EN" to "English").forEach { (code, label) ->
                    FilterChip(
                        selected = selectedWaLang.value == code,
                        onClick = NewBillLanguageSelectAction(code, context, selectedWaLang),
                        label = { NewBillLanguageLabel(label, code, selectedWaLang)() }
                    )
                }
                TextButton(onClick = NewBillTemplateEditorAction(context, selectedWaLang, templateEditingLang, templateEditText, showTemplateEditorDialog)) {
                    Text("Edit Template")
                }
            }
        }
        Column(Modifier.padding(12.dp)) {
            LargeTouchButton(
                text = "Confirm Payment",
                enabled = draft.cartItems.isNotEmpty(),
                onClick = {
                    SubmitBillAction(
                        context, draft.cartItems, 0.0, totalAmount, paid, udhar,
                        draft.cartItems.sumOf { it.taxableAmount }, draft.cartItems.sumOf { it.gstAmount },
                        draft.selectedFarmer, draft.newFarmerName, draft.farmerMobileQuery, draft.newFarmerVillage,
                        draft.farmAreaText, draft.selectedCrop, selectedPaymentMode, completedBillResult, billingStep,
                        sendBillToWhatsApp, selectedWaLang
                    )()
                    completedBillResult.value?.let { bill ->
                        draft.clear()
                        onConfirmPayment(bill.paymentMode, bill.paidAmount, bill.balanceAmount)
                    }
                }
            )
        }
    }

    if (showTemplateEditorDialog.value) {
        AlertDialog(
            onDismissRequest = { showTemplateEditorDialog.value = false },
            title = { TemplateTitleContent(templateEditingLang)() },
            text = {
                Column {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp), content = TagListBuilder(templateEditText))
                    OutlinedTextField(
                        value = templateEditText.value,
                        onValueChange = TemplateTextUpdate(templateEditText),
                        modifier = Modifier.fillMaxWidth().height(240.dp).padding(top = 8.dp)
                    )
                }
            },
            confirmButton = {
                Button(onClick = {
                    WhatsAppTemplateManager.saveTemplate(context, templateEditingLang.value, templateEditText.value)
                    showTemplateEditorDialog.value = false
                }) { Text("Save") }
            },
            dismissButton = {
                TextButton(onClick = ResetTemplateAction(context, templateEditingLang, templateEditText)) { Text("Reset") }
            }
        )
    }
}
