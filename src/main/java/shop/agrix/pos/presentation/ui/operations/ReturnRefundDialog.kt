/*
 * Lets an operator return items from a shop bill and issue a credit note, then print it or send it
 * over WhatsApp. ReturnRefundDialog owns the state: per-item selections, reason, notes, settlement
 * mode, the error text and the issued credit note. It works out the refund and GST totals from the
 * selections and passes all of it to ReturnRefundDialogContent. The content shows the return form
 * until KendraDataStore.processBillReturn returns a credit note, and from then on it shows
 * ReturnSuccessView. The success view's print and WhatsApp buttons call printCreditNote and
 * shareCreditNoteWhatsApp, which build their output only from the CreditNoteModel and the shop
 * details held by securityManager.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.util.Locale
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.CreditNoteModel
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.ReturnItemRequest
import shop.agrix.pos.data.ShopBillItem
import shop.agrix.pos.data.ShopBillModel
import shop.agrix.pos.printing.model.PrintableDocument
import shop.agrix.pos.printing.model.PrintableInvoice
import shop.agrix.pos.printing.model.PrintableItem

/**
 * Holds all return state here, so the form and the success view read the same values;
 * onReturnCompleted receives the issued credit note whether the user taps Done or dismisses the
 * dialog afterwards.
 */
@Composable
fun ReturnRefundDialog(
    bill: ShopBillModel,
    onDismiss: () -> Unit,
    onReturnCompleted: (CreditNoteModel) -> Unit = {}
) {
    val context = LocalContext.current

    // Refund step state
    val completedCreditNote = remember { mutableStateOf<CreditNoteModel?>(null) }
    // An empty string means no error; the content only shows the error text when this is not
    // blank.
    val error = remember { mutableStateOf("") }

    // Items tracking
    val filteredItemsWithReturnableQty = remember(bill) {
        // Bill lines with no returnable quantity left are dropped here, so they never show in the
        // form or reach a return request.
        bill.items.filter { it.returnableQuantity > 0 }
    }

    // Keyed on bill, so passing a different bill rebuilds every item state; the other remembered
    // values have no key and keep their values.
    val itemStates = remember(bill) {
        // Every line starts selected and restocked, with a quantity of 1 or the whole remainder if
        // that is smaller: a returnable 0.5 kg starts at 0.5, a returnable 3 bags starts at 1.
        mutableStateOf(
            filteredItemsWithReturnableQty.map { item ->
                ItemReturnState(
                    item = item,
                    isSelected = true,
                    returnQuantity = minOf(1.0, item.returnableQuantity), // Default to returning 1 or max
                    restockToInventory = true
                )
            }
        )
    }

    // Refund Settlement Mode state
    val isUdhar = (bill.balanceAmount > 0 || bill.paymentMode.contains("UDHAR", ignoreCase = true))
    // A bill with an outstanding balance, or one paid by a mode containing UDHAR, settles by
    // UDHAR_DEDUCTION; otherwise it reuses the bill's payment mode, or CASH if that is blank. For
    // example, a UPI bill with balance 0 gives UPI, and the same bill with balance 50 gives
    // UDHAR_DEDUCTION.
    val initialSettlementMode = if (isUdhar) "UDHAR_DEDUCTION" else if (bill.paymentMode.isNotBlank()) bill.paymentMode else "CASH"
    // Nothing in this file changes it after this point, so the settlement mode is always the
    // initial choice above.
    val settlementMode = remember { mutableStateOf(initialSettlementMode) }

    // Reason state
    val reasonCodes = listOf(
        "EXCESS_PURCHASE" to "Excess Purchase / Surplus",
        "WRONG_ITEM" to "Wrong Item Delivered",
        "DEFECTIVE_EXPIRED" to "Defective / Damaged / Expired",
        "FARMER_REQUEST" to "Farmer Request / Crop Failure",
        "OTHER" to "Other Reason"
    )
    // Stores the code half of a reasonCodes pair, not its title; processBillReturn receives the
    // code.
    val selectedReasonCode = remember { mutableStateOf("EXCESS_PURCHASE") }
    val customReasonNotes = remember { mutableStateOf("") }

    // Blocks handleDismiss while true and disables the Confirm button.
    val isProcessing = remember { mutableStateOf(false) }

    // Calculate selected totals
    val selectedStates = itemStates.value.filter { it.isSelected && it.returnQuantity > 0 }
    // Only selected lines with a quantity above zero count, and the Confirm handler uses the same
    // filter, so the button is enabled exactly when the request list would be non-empty.
    val totalSelectedCount = selectedStates.size
    // Uses the line's unitPrice when positive; otherwise it uses totalAmount divided by quantity,
    // and divides by 1 when quantity is not positive. For example, unitPrice 0, totalAmount 560
    // and quantity 4 give 140 per unit, so returning 2 gives 280.
    val totalSelectedRefund = selectedStates.sumOf { state ->
        val unitSalePrice = if (state.item.unitPrice > 0) state.item.unitPrice else (state.item.totalAmount / if (state.item.quantity > 0) state.item.quantity else 1.0)
        state.returnQuantity * unitSalePrice
    }
    
    // GST reversal estimate breakdown
    val totalSelectedTaxable = selectedStates.sumOf { state ->
        val unitSalePrice = if (state.item.unitPrice > 0) state.item.unitPrice else (state.item.totalAmount / if (state.item.quantity > 0) state.item.quantity else 1.0)
        val totalEffectiveTaxRate = 1.0 + (state.item.gstRate / 100.0)
        (state.returnQuantity * unitSalePrice) / totalEffectiveTaxRate
    }
    // GST comes from subtracting the taxable total from the gross total rather than from its own
    // sum, so the two always add up to the refund.
    val totalSelectedGst = totalSelectedRefund - totalSelectedTaxable

    // Used only for the dialog's own dismiss request (back press or outside tap); it does nothing
    // while processing, so the request cannot be cut off mid-way.
    val handleDismiss = {
        if (!isProcessing.value) {
            // Inform about issued credit note if any before closing
            completedCreditNote.value?.let { cn ->
                onReturnCompleted(cn)
            }
            // onReturnCompleted runs before onDismiss, so the caller has the credit note before
            // the dialog goes away.
            onDismiss()
        }
    }

    // usePlatformDefaultWidth = false lifts the platform width cap, so the Surface can take 95% of
    // the width and 92% of the height.
    Dialog(
        onDismissRequest = handleDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.95f)
                .fillMaxHeight(0.92f)
                .clip(RoundedCornerShape(16.dp)),
            color = Color.White,
            tonalElevation = 6.dp
        ) {
            // Mutable states are passed as MutableState objects, so changes made inside the
            // content write straight back to the state remembered above, while totals arrive as
            // plain values that are recomputed on each recomposition.
            ReturnRefundDialogContent(
                bill = bill,
                onReturnCompleted = onReturnCompleted,
                onDismiss = onDismiss,
                completedCreditNote = completedCreditNote,
                context = context,
                filteredItemsWithReturnableQty = filteredItemsWithReturnableQty,
                isProcessing = isProcessing,
                itemStates = itemStates,
                settlementMode = settlementMode,
                reasonCodes = reasonCodes,
                selectedReasonCode = selectedReasonCode,
                customReasonNotes = customReasonNotes,
                error = error,
                totalSelectedTaxable = totalSelectedTaxable,
                totalSelectedGst = totalSelectedGst,
                totalSelectedRefund = totalSelectedRefund,
                totalSelectedCount = totalSelectedCount
            )
        }
    }
}

/**
 * Shows only data from the issued credit note, plus the original bill's invoice number; each
 * action button passes the same credit note back to its callback.
 */
@Composable
private fun ReturnSuccessView(
    creditNote: CreditNoteModel,
    originalBill: ShopBillModel,
    onPrint: (CreditNoteModel) -> Unit,
    onWhatsApp: (CreditNoteModel) -> Unit,
    onDone: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(20.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // Adds space above the badge, on top of the column's 14 dp spacing.
        Spacer(modifier = Modifier.height(10.dp))

        // Large Success Icon / Badge
        Surface(
            modifier = Modifier.size(64.dp),
            shape = CircleShape,
            color = Color(0xFFECFDF5)
        ) {
            Box(contentAlignment = Alignment.Center) {
                Icon(Icons.Default.Check, contentDescription = null)
            }
        }

        Text(
            text = "Credit Note Issued Successfully!",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF0F172A),
            textAlign = TextAlign.Center
        )

        // Credit Note Label Badge
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = Color(0xFFF1F5F9),
            border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFCBD5E1))
        ) {
            Text(
                text = "CREDIT NOTE #${creditNote.creditNoteNumber}",
                fontSize = 14.sp,
                fontWeight = FontWeight.ExtraBold,
                color = Color(0xFF047857),
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
            )
        }

        // Details Summary Stats card
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = Color(0xFFF8FAFC),
            border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFFE2E8F0))
        ) {
            Column(
                modifier = Modifier.padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(text = "Original Bill", fontSize = 12.sp, color = Color(0xFF64748B))
                    Text(text = "#${originalBill.invoiceNumber}", fontSize = 12.sp, fontWeight = FontWeight.Bold, color = Color(0xFF1E293B))
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(text = "Farmer", fontSize = 12.sp, color = Color(0xFF64748B))
                    // Puts +91 in front of the stored phone number for display; farmerPhone is
                    // shown as stored.
                    Text(text = "${creditNote.farmerName} (+91 ${creditNote.farmerPhone})", fontSize = 12.sp, fontWeight = FontWeight.SemiBold, color = Color(0xFF1E293B))
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(text = "Settlement Method", fontSize = 12.sp, color = Color(0xFF64748B))
                    // Underscores become spaces for display, so UDHAR_DEDUCTION shows as UDHAR
                    // DEDUCTION.
                    Text(
                        text = creditNote.settlementMode.replace("_", " "),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color(0xFF047857)
                    )
                }

                Divider(color = Color(0xFFE2E8F0))

                // Items Returned Details
                Text(
                    text = "RETURNED ITEMS",
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF64748B)
                )

                // Whole quantities drop the decimal part: 2.0 shows as 2 and 2.5 stays 2.5. The
                // same rule is used in the WhatsApp message.
                creditNote.items.forEach { rItem ->
                    val qtyStr = if (rItem.returnedQuantity % 1.0 == 0.0) rItem.returnedQuantity.toInt().toString() else rItem.returnedQuantity.toString()
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "• ${rItem.productName} ($qtyStr ${rItem.unit})",
                            fontSize = 12.sp,
                            color = Color(0xFF334155)
                        )
                        // Locale.US with %,.2f always gives comma grouping and a dot decimal,
                        // whatever the device locale: 1234.5 shows as 1,234.50.
                        Text(
                            text = "₹${String.format(Locale.US, "%,.2f", rItem.totalRefundAmount)}",
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            color = Color(0xFF0F172A)
                        )
                    }
                }

                Divider(color = Color(0xFFCBD5E1))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = "TOTAL REFUND", fontSize = 13.sp, fontWeight = FontWeight.Bold, color = Color(0xFF0F172A))
                    // Shows the credit note's own refundTotalAmount rather than a sum of the rows
                    // above.
                    Text(
                        text = "₹${String.format(Locale.US, "%,.2f", creditNote.refundTotalAmount)}",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.ExtraBold,
                        color = Color(0xFF047857)
                    )
                }
            }
        }

        // Action Buttons Row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            OutlinedButton(
                onClick = { onWhatsApp(creditNote) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(8.dp),
                border = androidx.compose.foundation.BorderStroke(1.dp, Color(0xFF86EFAC)),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = Color(0xFF25D366))
            ) {
                Text(text = "WhatsApp")
            }

            Button(
                onClick = { onPrint(creditNote) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF0284C7))
            ) {
                Text(text = "Print")
            }
        }

        // DONE BUTTON
        Button(
            onClick = onDone,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF047857))
        ) {
            Text(text = "Done")
        }
    }
}

/**
 * Item selection, reason, notes and totals for the return; Confirm issues the credit note through
 * KendraDataStore.processBillReturn, after which the success view offers print and WhatsApp.
 */
@Composable
private fun ReturnRefundDialogContent(
    bill: ShopBillModel,
    onReturnCompleted: (CreditNoteModel) -> Unit,
    onDismiss: () -> Unit,
    completedCreditNote: MutableState<CreditNoteModel?>,
    context: Context,
    filteredItemsWithReturnableQty: List<ShopBillItem>,
    isProcessing: MutableState<Boolean>,
    itemStates: MutableState<List<ItemReturnState>>,
    settlementMode: MutableState<String>,
    reasonCodes: List<Pair<String, String>>,
    selectedReasonCode: MutableState<String>,
    customReasonNotes: MutableState<String>,
    error: MutableState<String>,
    totalSelectedTaxable: Double,
    totalSelectedGst: Double,
    totalSelectedRefund: Double,
    totalSelectedCount: Int
) {
    // Once a credit note exists the form is replaced by the success view, so a second return for
    // the same dialog cannot be submitted.
    val creditNote = completedCreditNote.value
    if (creditNote != null) {
        // Done reports the credit note and then closes; this does not go through handleDismiss.
        ReturnSuccessView(
            creditNote = creditNote,
            originalBill = bill,
            onPrint = { printCreditNote(context, it) },
            onWhatsApp = { shareCreditNoteWhatsApp(context, it) },
            onDone = {
                onReturnCompleted(creditNote)
                onDismiss()
            }
        )
        // The early return means none of the form below is composed after success.
        return
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) { ComposableSingletons.lambda_8() }
            IconButton(onClick = onDismiss, content = ComposableSingletons.lambda_2)
        }
        Text("Bill #${bill.invoiceNumber} • ${bill.farmerName} • ${filteredItemsWithReturnableQty.size} returnable", fontSize = 12.sp)
        // Indexes into the current list; the list length only changes when the bill changes, so
        // the indices stay valid between taps.
        itemStates.value.forEachIndexed { index, state ->
            val update = { changed: ItemReturnState -> itemStates.value = itemStates.value.toMutableList().also { it[index] = changed } }
            // Each change builds a new list with one element replaced and assigns it, because a
            // MutableState only notifies readers when its value is replaced, not when it is
            // changed in place.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = state.isSelected, onCheckedChange = { update(state.copy(isSelected = it)) })
                Text("${state.item.productName} (${state.item.returnableQuantity} ${state.item.unit})", Modifier.weight(1f), fontSize = 12.sp)
                // The minus button stops at zero. A line at zero stays selected but is left out of
                // the totals and the requests.
                IconButton(onClick = { update(state.copy(returnQuantity = maxOf(0.0, state.returnQuantity - 1.0))) }, content = ComposableSingletons.lambda_4)
                // Shows the raw Double, so one unit shows as 1.0.
                Text("${state.returnQuantity}")
                // The plus button stops at the returnable quantity, so the last step can be
                // partial: at 2 with 2.5 returnable, plus gives 2.5.
                IconButton(onClick = { update(state.copy(returnQuantity = minOf(state.item.returnableQuantity, state.returnQuantity + 1.0))) }, content = ComposableSingletons.lambda_5)
            }
        }
        // Each option compares against the stored code, so exactly one option matches as long as
        // the stored code is one of the listed codes.
        reasonCodes.forEach { (code, title) -> ReturnRefundReasonOption(selectedReasonCode.value == code, code, title, selectedReasonCode) }
        OutlinedTextField(customReasonNotes.value, ReturnRefundNotesChanged(customReasonNotes), Modifier.fillMaxWidth(), label = ComposableSingletons.lambda_6)
        // Only shows the settlement mode; this form has no control to change it.
        Text("Settlement: ${settlementMode.value.replace("_", " ")}", fontSize = 12.sp)
        // These totals are estimates made in the dialog from the item prices; the issued credit
        // note carries its own amounts.
        Text(
            "Taxable ₹${String.format(Locale.US, "%,.2f", totalSelectedTaxable)} • GST reversal ₹${String.format(Locale.US, "%,.2f", totalSelectedGst)}",
            fontSize = 12.sp
        )
        if (error.value.isNotBlank()) ReturnRefundErrorText(error)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onDismiss, content = ComposableSingletons.lambda_7)
            Button(
                onClick = {
                    isProcessing.value = true
                    try {
                        // Builds the requests from the current item states with the same filter as
                        // the totals, passing product, batch, quantity and restock flag for each
                        // line.
                        val requests = itemStates.value.filter { it.isSelected && it.returnQuantity > 0 }.map {
                            ReturnItemRequest(it.item.productId, it.item.batchNumber, it.returnQuantity, it.restockToInventory)
                        }
                        // Sends the settlement mode and reason code as they are, and turns blank
                        // notes into null. The call runs inside this click handler, and the result
                        // replaces the form with the success view on the next recomposition.
                        completedCreditNote.value = KendraDataStore.processBillReturn(
                            bill.id, requests, settlementMode.value, selectedReasonCode.value, customReasonNotes.value.ifBlank { null }
                        )
                        // Clears any message left over from an earlier failed attempt.
                        error.value = ""
                    } catch (e: Exception) {
                        // Any exception from the request building or processBillReturn shows here,
                        // and the form stays open for another try; the fallback text covers
                        // exceptions that have no message.
                        error.value = e.message ?: "Return failed"
                    }
                    isProcessing.value = false
                },
                enabled = !isProcessing.value && totalSelectedCount > 0
            ) { ConfirmReturnButtonContent(totalSelectedRefund, isProcessing)(this) }
        }
    }
}

// --- Share/print helper methods ---
fun shareCreditNoteWhatsApp(context: Context, cn: CreditNoteModel) {
    // Falls back to a fixed shop name when none is stored.
    val shopName = AgrixApplication.instance.securityManager.getShopName() ?: "My Krushi Kendra"
    // One bullet per returned item, using the same whole-number quantity format as the success
    // view.
    val itemsBreakdown = cn.items.joinToString("\n") { 
        val qtyStr = if (it.returnedQuantity % 1.0 == 0.0) it.returnedQuantity.toInt().toString() else it.returnedQuantity.toString()
        "• ${it.productName} x $qtyStr ${it.unit} ➜ ₹${String.format(Locale.US, "%,.2f", it.totalRefundAmount)}"
    }
    // Asterisks around text mark bold in WhatsApp's message formatting.
    val message = "🌾 *$shopName*\n\n" +
            "🧾 *CREDIT NOTE / REFUND RECEIPT*\n" +
            "📄 *Credit Note: ${cn.creditNoteNumber}*\n" +
            "📅 Date: ${cn.date}\n" +
            "👤 Farmer: ${cn.farmerName} (+91 ${cn.farmerPhone})\n" +
            "🔖 Original Invoice: #${cn.originalInvoiceNumber}\n\n" +
            "📦 *Returned Items:*\n" +
            "$itemsBreakdown\n\n" +
            "💰 *Total Refund Amount: ₹${String.format(Locale.US, "%,.2f", cn.refundTotalAmount)}*\n" +
            "\u2696\uFE0F Settlement Mode: ${cn.settlementMode.replace("_", " ")}\n" +
            "📝 Reason: ${cn.reason.replace("_", " ")}\n\n" +
            "Your account ledger and Kendra inventory have been updated. Thank you! 🙏"

    val intent = Intent(Intent.ACTION_VIEW)
    // Uri.encode percent-encodes the whole message, so newlines, emoji and & or = characters
    // cannot break the query string. The number is sent with +91 added in front of farmerPhone.
    val url = "https://api.whatsapp.com/send?phone=+91${cn.farmerPhone}&text=${Uri.encode(message)}"
    intent.data = Uri.parse(url)
    try {
        // Throws when no app can handle the link; that case and any other exception end in a short
        // toast.
        context.startActivity(intent)
    } catch (e: Exception) {
        Toast.makeText(context, "WhatsApp not installed", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Reuses the invoice print model: the shop name gets a CREDIT NOTE suffix, the customer name
 * carries the original invoice number, and every item name is prefixed with [RETURN].
 */
fun printCreditNote(context: Context, cn: CreditNoteModel) {
    val securityManager = AgrixApplication.instance.securityManager
    // Missing shop details fall back to fixed text or empty strings, so a printout is still built
    // before the shop profile is filled in.
    val shopName = securityManager.getShopName() ?: "Krushi Seva Kendra"

    // Build Printable invoice representation
    val printableInvoice = PrintableInvoice(
        shopName = "$shopName (CREDIT NOTE)",
        shopId = securityManager.getShopId() ?: "AGX-KEN",
        gstin = securityManager.getGstin() ?: "",
        fertilizerLicense = securityManager.getFertilizerLicense() ?: "",
        pesticideLicense = securityManager.getPesticideLicense() ?: "",
        seedLicense = securityManager.getSeedLicense() ?: "",
        shopPhone = securityManager.getShopPhone() ?: "",
        shopAddress = securityManager.getShopAddress() ?: "",
        invoiceNumber = cn.creditNoteNumber,
        invoiceDate = cn.date,
        cashierName = "Operator",
        customerName = "${cn.farmerName} (Ref: #${cn.originalInvoiceNumber})",
        customerPhone = cn.farmerPhone,
        customerVillage = KendraDataStore.bills.firstOrNull { it.id == cn.originalInvoiceId }?.village,
        items = cn.items.map { rItem ->
            PrintableItem(
                name = "[RETURN] ${rItem.productName}",
                batchNumber = rItem.batchNumber.ifBlank { "BATCH-01" },
                hsnCode = KendraDataStore.products.firstOrNull { it.id == rItem.productId }?.hsn ?: "3105",
                quantity = rItem.returnedQuantity,
                unit = rItem.unit,
                unitPrice = rItem.unitPrice,
                gstRate = rItem.gstRate,
                taxAmount = rItem.cgstAmount + rItem.sgstAmount,
                totalAmount = rItem.totalRefundAmount
            )
        },
        subtotal = cn.taxableAmountReversed,
        totalTax = cn.cgstReversed + cn.sgstReversed,
        cgst = cn.cgstReversed,
        sgst = cn.sgstReversed,
        igst = 0.0,
        discount = 0.0,
        roundOff = 0.0,
        paidAmount = cn.refundTotalAmount,
        grandTotal = cn.refundTotalAmount,
        balanceAmount = 0.0,
        paymentMode = "REFUND: ${cn.settlementMode.replace("_", " ")}"
    )

    // Hands the document to printWithSystemSpooler; any exception it throws is caught and shown as
    // a toast with the exception message.
    try {
        AgrixApplication.instance.printerManager.printWithSystemSpooler(
            context,
            PrintableDocument.Invoice(printableInvoice)
        )
        Toast.makeText(context, "Credit Note sent to thermal printer", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(context, "Print error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
