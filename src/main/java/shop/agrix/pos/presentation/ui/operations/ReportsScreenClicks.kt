/*
 * Builds the click handlers for a bill opened from the reports list: closing the detail dialog,
 * switching to the return dialog, printing and WhatsApp sharing. Printing and sharing turn a
 * ShopBillModel into the printing or sharing model, filling fields the bill does not hold with
 * zeros or empty strings. Shop details and the cashier name are read from the application's
 * SecurityManager at click time. The printed invoice sets subtotal to grand total minus the summed
 * item tax and splits that tax evenly into CGST and SGST. IGST, discount and round-off are zero. A
 * print failure shows a toast with its error.
 */
package shop.agrix.pos.presentation.ui.operations

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.BillSaleResult
import shop.agrix.pos.data.ShopBillModel
import shop.agrix.pos.printing.model.PrintResult
import shop.agrix.pos.printing.model.PrintableDocument
import shop.agrix.pos.printing.model.PrintableInvoice
import shop.agrix.pos.printing.model.PrintableItem
import shop.agrix.pos.util.WhatsAppInvoiceSender

/**
 * Closes the bill view and opens the return dialog for the bill.
 */
internal fun ReportsScreenReturnClick(
    bill: ShopBillModel,
    viewingBill: MutableState<ShopBillModel?>,
    returningBill: MutableState<ShopBillModel?>
): () -> Unit = {
    viewingBill.value = null
    ReturnBillAction(returningBill)(bill)
}

/**
 * Clearing viewingBill removes the bill dialog from ReportsScreen.
 */
internal fun ReportsScreenDismiss(viewingBill: MutableState<ShopBillModel?>): () -> Unit = { viewingBill.value = null }

/**
 * Prints the bill through the system print spooler; GST is taken as included in each line.
 */
internal fun ReportsScreenViewClick(bill: ShopBillModel, context: Context): () -> Unit = {
    val sm = AgrixApplication.instance.securityManager
    val items = bill.items.map {
        // Line totals include GST, so the tax is the total minus the total divided by one plus the
        // rate. For example, 118 at 18% gives 118 − 100 = 18, and a rate of 0 gives no tax.
        val tax = it.totalAmount - it.totalAmount / (1.0 + it.gstRate / 100.0)
        // hsnCode is always empty here, and every other item field is copied from the bill line as
        // it stands.
        PrintableItem(
            name = it.productName, batchNumber = it.batchNumber, hsnCode = "", quantity = it.quantity, unit = it.unit,
            unitPrice = it.unitPrice, gstRate = it.gstRate, taxAmount = tax, totalAmount = it.totalAmount
        )
    }
    val totalTax = items.sumOf { it.taxAmount }
    val invoice = PrintableInvoice(
        shopName = sm.getShopName(), shopId = sm.getShopId(), gstin = sm.getGstin(), fertilizerLicense = sm.getFertilizerLicense(),
        pesticideLicense = sm.getPesticideLicense(), seedLicense = sm.getSeedLicense(), shopPhone = sm.getShopPhone() ?: "",
        shopAddress = sm.getShopAddress() ?: "", invoiceNumber = bill.invoiceNumber, invoiceDate = bill.date,
        cashierName = sm.getUserName(), customerName = bill.farmerName, customerPhone = bill.farmerPhone,
        customerVillage = bill.village, items = items, subtotal = bill.grandTotal - totalTax, totalTax = totalTax,
        cgst = totalTax / 2, sgst = totalTax / 2, igst = 0.0, discount = 0.0, roundOff = 0.0, grandTotal = bill.grandTotal,
        paidAmount = bill.paidAmount, balanceAmount = bill.balanceAmount, paymentMode = bill.paymentMode
    )
    val result = AgrixApplication.instance.printerManager.printWithSystemSpooler(context, PrintableDocument.Invoice(invoice))
    if (result is PrintResult.Failure) Toast.makeText(context, "Print error: ${result.error}", Toast.LENGTH_SHORT).show()
}

/**
 * Sends the bill to the farmer on WhatsApp through WhatsAppInvoiceSender.
 */
internal fun shareBillOnWhatsApp(context: Context, bill: ShopBillModel) {
    // pointsEarned and newLoyaltyBalance are always 0 from here, and grandTotal is passed as
    // finalAmount.
    WhatsAppInvoiceSender.sendBillToWhatsApp(
        context,
        BillSaleResult(
            invoiceNumber = bill.invoiceNumber, date = bill.date, farmerName = bill.farmerName, farmerPhone = bill.farmerPhone,
            cropName = bill.cropName, finalAmount = bill.grandTotal, paidAmount = bill.paidAmount, balanceAmount = bill.balanceAmount,
            pointsEarned = 0, newLoyaltyBalance = 0, paymentMode = bill.paymentMode
        )
    )
}
