/*
 * Reads every source fresh on each call, so it must run after the bill is stored and the pending
 * farmer, total and payment state is filled. Tax is derived from GST-inclusive line totals, while
 * paid and balance figures come from pending state. The finished invoice goes to the application's
 * printer manager for the system spooler.
 */
package shop.agrix.pos.presentation.ui

import android.content.Context
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.printing.model.PrintableDocument
import shop.agrix.pos.printing.model.PrintableInvoice
import shop.agrix.pos.printing.model.PrintableItem

/**
 * Builds an invoice from the shop profile, the stored bill's lines and the pending bill state, then
 * prints it.
 */
class PrintInvoiceAction(
    private val securityManager: SecurityManager,
    private val invoiceDate: String,
    private val app: AgrixApplication,
    private val context: Context,
    private val activeBillId: MutableState<String>,
    private val pendingFarmerName: MutableState<String>,
    private val pendingFarmerPhone: MutableState<String>,
    private val pendingBillTotal: MutableDoubleState,
    private val pendingPaidAmount: MutableDoubleState,
    private val pendingBalanceAmount: MutableDoubleState,
    private val pendingPaymentMode: MutableState<String>,
) : Function0<Unit> {

    /**
     * Missing profile values become fixed placeholders for shop name, shop id and user, and empty
     * strings for GSTIN, licences, phone and address, so no profile text is null.
     */
    override fun invoke() {
        val shopName = securityManager.getShopName() ?: "My Krushi Kendra"
        val shopId = securityManager.getShopId() ?: "AGX-KENDRA"
        val shopGstin = securityManager.getGstin() ?: ""
        val fertilizerLicense = securityManager.getFertilizerLicense() ?: ""
        val pesticideLicense = securityManager.getPesticideLicense() ?: ""
        val seedLicense = securityManager.getSeedLicense() ?: ""
        val shopPhone = securityManager.getShopPhone() ?: ""
        val shopAddress = securityManager.getShopAddress() ?: ""
        val billNumber = getActiveBillId(activeBillId)
        val user = securityManager.getUserName() ?: "Counter Staff"
        // A blank or whitespace-only name prints as a walk-in farmer, while the phone is passed on
        // as stored, even when empty.
        val farmerName = getFarmerName(pendingFarmerName).ifBlank { "Walk-in Farmer" }
        val farmerPhone = getFarmerPhone(pendingFarmerPhone)
        val billTotal = getBillTotal(pendingBillTotal)

        // The stored bill's own lines; prices include GST, which is split evenly into CGST and SGST.
        val storedBill = KendraDataStore.bills.firstOrNull { it.invoiceNumber == billNumber }
        // With no bill matching the id the list is empty, total tax is zero and the subtotal
        // equals the pending total. A product missing from the catalogue gives an empty HSN code.
        // Tax is backed out of the inclusive amount, for example a line of 118.0 at 18% gives 118
        // × 18 / 118 = 18.0 tax.
        val items = storedBill?.items.orEmpty().map { item ->
            PrintableItem(
                name = item.productName,
                batchNumber = item.batchNumber,
                hsnCode = KendraDataStore.products.firstOrNull { it.id == item.productId }?.hsn ?: "",
                quantity = item.quantity,
                unit = item.unit,
                unitPrice = item.unitPrice,
                gstRate = item.gstRate,
                taxAmount = item.totalAmount * item.gstRate / (100.0 + item.gstRate),
                totalAmount = item.totalAmount,
            )
        }
        // The subtotal below is the pending total minus this tax, so it matches the lines only
        // when the pending total equals their summed totals.
        val totalTax = items.sumOf { it.taxAmount }

        // Paid and balance are taken from pending state and are not recomputed from the total.
        val invoice = PrintableInvoice(
            shopName = shopName,
            shopId = shopId,
            gstin = shopGstin,
            fertilizerLicense = fertilizerLicense,
            pesticideLicense = pesticideLicense,
            seedLicense = seedLicense,
            shopPhone = shopPhone,
            shopAddress = shopAddress,
            invoiceNumber = billNumber,
            invoiceDate = invoiceDate,
            cashierName = user,
            customerName = farmerName,
            customerPhone = farmerPhone,
            customerVillage = storedBill?.village,
            items = items,
            subtotal = billTotal - totalTax,
            totalTax = totalTax,
            cgst = totalTax / 2.0,
            sgst = totalTax / 2.0,
            igst = 0.0,
            discount = 0.0,
            roundOff = 0.0,
            grandTotal = billTotal,
            paidAmount = getPaidAmount(pendingPaidAmount),
            balanceAmount = getBalanceAmount(pendingBalanceAmount),
            paymentMode = getPaymentMode(pendingPaymentMode),
        )

        // Any result of the print call is ignored here.
        app.printerManager.printWithSystemSpooler(
            activityContext = context,
            document = PrintableDocument.Invoice(invoice = invoice),
        )
    }
}
