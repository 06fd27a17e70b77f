package shop.agrix.pos.presentation.ui

import android.content.Context
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.local.security.SecurityManager
import shop.agrix.pos.printing.model.PrintableDocument
import shop.agrix.pos.printing.model.PrintableInvoice
import shop.agrix.pos.printing.model.PrintableItem

/**
 * Builds an invoice from the shop profile and the pending bill state, then prints it.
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

    override fun invoke() {
        // Fallback text is used when a profile value is null, and optional fields fall back to
        // empty strings.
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
        // A blank farmer name prints as "Walk-in Farmer", but a blank phone is printed as is.
        val farmerName = getFarmerName(pendingFarmerName).ifBlank { "Walk-in Farmer" }
        val farmerPhone = getFarmerPhone(pendingFarmerPhone)
        val billTotal = getBillTotal(pendingBillTotal)

        // The bill total includes 5% GST, split evenly into CGST and SGST.
        val mockItems = listOf(
            PrintableItem(
                name = "Agricultural Inputs / POS Sale",
                batchNumber = "BATCH-" + (System.currentTimeMillis() % 1000).toString(),
                doctorName = "31021000",
                quantity = 1.0,
                unit = "SALE",
                rate = billTotal,
                taxRate = 5.0,
                taxAmount = billTotal * 0.05 / 1.05,
                finalAmount = billTotal,
            )
        )

        // The whole bill is one line item, and the total is treated as GST-inclusive. For example,
        // a total of 105.0 gives a taxable value of 100.0, GST of 5.0, and CGST and SGST of 2.5
        // each. Paid and balance are taken from pending state and are not recomputed from the
        // total.
        val invoice = PrintableInvoice(
            shopName = shopName,
            shopId = shopId,
            shopGstin = shopGstin,
            fertilizerLicense = fertilizerLicense,
            pesticideLicense = pesticideLicense,
            seedLicense = seedLicense,
            shopPhone = shopPhone,
            shopAddress = shopAddress,
            billNumber = billNumber,
            dateString = invoiceDate,
            cashierName = user,
            customerName = farmerName,
            customerPhone = farmerPhone,
            customerExternalId = "",
            items = mockItems,
            taxableValue = billTotal / 1.05,
            gstAmount = billTotal * 0.05 / 1.05,
            cgstAmount = (billTotal * 0.05 / 1.05) / 2.0,
            sgstAmount = (billTotal * 0.05 / 1.05) / 2.0,
            cessAmount = 0.0,
            creditCharges = 0.0,
            previousBalance = 0.0,
            totalAmount = billTotal,
            paidAmount = getPaidAmount(pendingPaidAmount),
            balanceAmount = getBalanceAmount(pendingBalanceAmount),
            paymentMode = getPaymentMode(pendingPaymentMode),
        )

        // Printing goes through the system print spooler, which needs the context passed here.
        app.printerManager.printWithSystemSpooler(
            context = context,
            document = PrintableDocument.Invoice(invoice = invoice),
        )
    }
}
