/*
 * Builds a printable invoice from the shop profile, the saved bill if there is one, and the
 * current cart, then passes it to the printer manager's system spooler. Shop details and staff
 * name come from the application's securityManager, with fixed placeholders for missing values.
 * Line items come from the cart, or from a single summary line when the cart is empty. Subtotal,
 * tax, CGST, SGST and discount are taken as the caller computed them.
 */
package shop.agrix.pos.presentation.ui.billing

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.BillSaleResult
import shop.agrix.pos.printing.model.PrintableDocument
import shop.agrix.pos.printing.model.PrintableInvoice
import shop.agrix.pos.printing.model.PrintableItem

/**
 * Prints the current bill as an invoice through the system print spooler.
 */
internal class NewBillPrintAction(
    private val bill: BillSaleResult?,
    private val cartItems: SnapshotStateList<CartItem>,
    private val finalBillTotal: Double,
    private val taxableSubtotal: Double,
    private val tax: Double,
    private val cgst: Double,
    private val sgst: Double,
    private val discountVal: Double,
    private val context: Context,
    private val selectedPaymentMode: MutableState<String>,
) : () -> Unit {
    /**
     * Bill-derived fields use the saved BillSaleResult when one exists and fall back to live
     * screen values. Without a bill, paid equals the full total, balance is zero and the selected
     * payment mode is used. IGST and round-off are always zero.
     */
    override fun invoke() {
        val securityManager = AgrixApplication.instance.securityManager
        // Missing shop name, shop id and staff name get readable placeholders, while missing
        // GSTIN, licences, phone and address become empty strings.
        val shopName = securityManager.shopName ?: "My Krushi Kendra"
        val shopId = securityManager.shopId ?: "AGX-KENDRA"
        val gstin = securityManager.gstin ?: ""
        val fertilizerLicense = securityManager.fertilizerLicense ?: ""
        val pesticideLicense = securityManager.pesticideLicense ?: ""
        val seedLicense = securityManager.seedLicense ?: ""
        val shopPhone = securityManager.shopPhone ?: ""
        val shopAddress = securityManager.shopAddress ?: ""
        // The fallback number keeps only the last four digits of the current millisecond clock, so
        // a clock ending in 1234567 gives "INV-4567", and one ending in 0042 gives "INV-42"
        // because leading zeros are dropped.
        val invoiceNumber = bill?.invoiceNumber ?: ("INV-" + (System.currentTimeMillis() % 10000))
        // Without a bill, the date is today, formatted as day, abbreviated month and four-digit
        // year in the device's default locale.
        val invoiceDate =
            bill?.date ?: SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date())
        val staffName = securityManager.userName ?: "Counter Staff"
        val farmerName = bill?.farmerName ?: "Walk-in Farmer"
        val farmerPhone = bill?.farmerPhone ?: ""

        // 1. Build list of PrintableItem; an empty cart prints a single summary line
        val printableItems =
            if (cartItems.isNotEmpty()) {
                // Each cart item becomes one printed line with its own rate, GST and totals, and
                // every line carries the fixed HSN code 3105.
                cartItems.map { item ->
                    PrintableItem(
                        name = item.name,
                        batchNumber = item.batchNumber,
                        hsnCode = "3105",
                        quantity = item.quantity,
                        unit = item.unit,
                        unitPrice = item.baseRate,
                        gstRate = item.gstRate,
                        taxAmount = item.gstAmount,
                        totalAmount = item.totalAmount,
                    )
                }
            } else {
                // For an empty cart, the whole total becomes one GST-inclusive line at 5%. The tax
                // is the inclusive portion, total × 0.05 / 1.05, so a total of 1050 gives a tax of
                // 50.
                listOf(
                    PrintableItem(
                        name = "Agricultural Inputs",
                        batchNumber = "BATCH-01",
                        hsnCode = "3105",
                        quantity = 1.0,
                        unit = "NOS",
                        unitPrice = bill?.finalAmount ?: finalBillTotal,
                        gstRate = 5.0,
                        taxAmount = ((bill?.finalAmount ?: finalBillTotal) * 0.05) / 1.05,
                        totalAmount = bill?.finalAmount ?: finalBillTotal,
                    ),
                )
            }

        // 2. Build PrintableInvoice
        val printableInvoice =
            PrintableInvoice(
                shopName = shopName,
                shopId = shopId,
                gstin = gstin,
                fertilizerLicense = fertilizerLicense,
                pesticideLicense = pesticideLicense,
                seedLicense = seedLicense,
                shopPhone = shopPhone,
                shopAddress = shopAddress,
                invoiceNumber = invoiceNumber,
                invoiceDate = invoiceDate,
                cashierName = staffName,
                customerName = farmerName,
                customerPhone = farmerPhone,
                items = printableItems,
                subtotal = taxableSubtotal,
                totalTax = tax,
                cgst = cgst,
                sgst = sgst,
                igst = 0.0,
                discount = discountVal,
                roundOff = 0.0,
                grandTotal = bill?.finalAmount ?: finalBillTotal,
                paidAmount = bill?.paidAmount ?: finalBillTotal,
                balanceAmount = bill?.balanceAmount ?: 0.0,
                paymentMode = bill?.paymentMode ?: selectedPaymentMode.value,
            )

        // 3. Print through the Android system print spooler
        AgrixApplication.instance.printerManager.printWithSystemSpooler(
            context,
            PrintableDocument.Invoice(printableInvoice),
        )
    }
}
