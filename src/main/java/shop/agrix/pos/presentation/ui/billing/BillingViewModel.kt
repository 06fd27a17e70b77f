/*
 * Drives a point-of-sale billing screen by keeping one BillingUiState in a StateFlow and replacing
 * it with a copy on every action. submitBill works out GST-inclusive totals for the cart and
 * stores the sale through KendraDataStore. On success it builds a PrintableInvoice, keeps it as
 * lastCompletedInvoice and empties the cart. printReceipt, sharePdf and sendWhatsApp all read that
 * stored invoice, so they return quietly until a bill has been stored. Printing and PDF sharing
 * use the injected PrinterManager or, when it is null, the application's one.
 */
package shop.agrix.pos.presentation.ui.billing

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.BillingCartItem
import shop.agrix.pos.data.KendraDataStore
import shop.agrix.pos.data.repository.BillingRepository
import shop.agrix.pos.printing.manager.PrinterManager
import shop.agrix.pos.printing.model.PrintResult
import shop.agrix.pos.printing.model.PrintableDocument
import shop.agrix.pos.printing.model.PrintableInvoice
import shop.agrix.pos.printing.model.PrintableItem

/**
 * printerManager defaults to null so the view model can be built without one; each output method
 * resolves the manager when it is called.
 */
class BillingViewModel(
    private val repository: BillingRepository,
    private val printerManager: PrinterManager? = null
) : ViewModel() {

    /**
     * Single source of truth for the screen; every change goes through copy on the current value,
     * so fields not named in a copy keep their previous values.
     */
    private val _uiState = MutableStateFlow(BillingUiState())
    val uiState: StateFlow<BillingUiState> = _uiState.asStateFlow()

    init {
        // Pre-load a sample urea item into the cart
        val defaultItem = CartItemUi(
            "prod-urea-1",
            "batch-u-912",
            "IFFCO Neem Coated Urea 45kg",
            "IFF-2024-U-912",
            266.5,
            5.0,
            4.0,
            "BAG"
        )
        // The pre-loaded paid amount stays in state until setPaidAmount replaces it.
        _uiState.value = _uiState.value.copy(
            paidAmount = 1066.0,
            cartItems = listOf(defaultItem)
        )
    }

    /**
     * Name and phone are saved together, so a caller changing only one must pass the current value
     * of the other.
     */
    fun updateCustomer(name: String, phone: String) {
        _uiState.value = _uiState.value.copy(customerName = name, customerPhone = phone)
    }

    fun setPaymentMode(mode: String) {
        _uiState.value = _uiState.value.copy(paymentMode = mode)
    }

    fun setPaidAmount(amount: Double) {
        _uiState.value = _uiState.value.copy(paidAmount = amount)
    }

    /**
     * Reads a snapshot of the state before launching, so the totals, customer and payment fields
     * used for the sale are those at the moment of the call.
     */
    fun submitBill() {
        val currentState = _uiState.value
        // An empty cart or a lapsed plan returns without touching state, so the screen gets no
        // loading flag and no error message.
        if (currentState.cartItems.isEmpty()) return
        // As on every bill path, nothing is stored while the plan has lapsed.
        if (AgrixApplication.instance.securityManager.isSubscriptionExpired()) return

        viewModelScope.launch {
            // Clearing printStatus and errorMessage here stops results from an earlier bill
            // showing while this one is processed.
            _uiState.value = currentState.copy(isLoading = true, printStatus = null, errorMessage = null)

            val items = currentState.cartItems
            // Prices are GST-inclusive: the taxable value is derived from the gross amount
            val grandTotal = items.sumOf { it.unitPrice * it.quantity }
            // Each line's gross is divided by one plus its rate, for example a gross of 1050 at 5%
            // gives 1050 / 1.05 = 1000 taxable, so the tax below is 50.
            val grandSubtotal = items.sumOf { it.unitPrice * it.quantity / (1.0 + (it.gstRate / 100.0)) }
            // Tax is taken as the difference rather than summed per line, so subtotal plus tax
            // always equals the gross total.
            val grandTax = grandTotal - grandSubtotal
            
            val customerName = currentState.customerName
            val customerPhone = currentState.customerPhone
            val customerVillage = currentState.customerVillage
            val paymentMode = currentState.paymentMode
            val paidAmount = currentState.paidAmount

            // The bill is stored the way every bill is: stock, udhar, loyalty, khata, Room and the
            // sync queue through KendraDataStore.processBillSale.
            val result = runCatching {
                // Any exception thrown while storing becomes a failure result and no invoice is
                // built; only the invoice number is kept from the returned value.
                KendraDataStore.processBillSale(
                    farmerId = null,
                    farmerName = customerName,
                    farmerPhone = customerPhone,
                    village = customerVillage,
                    cropName = "",
                    cartItems = items.map { BillingCartItem(it.productId, it.productName, "", it.batchNumber, it.unitPrice, it.unitPrice, it.gstRate, it.quantity, it.unit, 0.0) },
                    discount = 0.0,
                    finalTotal = grandTotal,
                    paymentMode = paymentMode,
                    paidAmount = paidAmount,
                    balanceAmount = Math.max(0.0, grandTotal - paidAmount)
                ).invoiceNumber
            }
            // Both outcomes copy the snapshot taken before launch, so state changed while the sale
            // was running is replaced by the older values.
            result.onSuccess { invoiceNumber ->
                // Generate Printable invoice model
                val app = AgrixApplication.instance
                // Missing shop details fall back to a default name and ID, or to empty strings
                // that the invoice carries as they are.
                val shopName = app.securityManager.shopName ?: "My Krushi Kendra"
                val shopId = app.securityManager.shopId ?: "AGX-NEW"
                val gstin = app.securityManager.gstin ?: ""
                val fertilizerLicense = app.securityManager.fertilizerLicense ?: ""
                val pesticideLicense = app.securityManager.pesticideLicense ?: ""
                val seedLicense = app.securityManager.seedLicense ?: ""
                val shopPhone = app.securityManager.shopPhone ?: ""
                val shopAddress = app.securityManager.shopAddress ?: ""

                // The date is stamped when storing succeeds and formatted in the device's default
                // locale.
                val sdf = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())
                val formattedDate = sdf.format(Date())

                // Each printed unit price is the tax-exclusive price, so quantity times it gives
                // the line's taxable value, and the tax plus that value gives back the gross
                // total.
                val printableItems = items.map { cartItem ->
                    val grossAmt = cartItem.unitPrice * cartItem.quantity
                    val netVal = grossAmt / (1.0 + (cartItem.gstRate / 100.0))
                    PrintableItem(
                        name = cartItem.productName,
                        batchNumber = cartItem.batchNumber,
                        hsnCode = "31021000",
                        quantity = cartItem.quantity,
                        unit = cartItem.unit,
                        unitPrice = cartItem.unitPrice / (1.0 + (cartItem.gstRate / 100.0)),
                        gstRate = cartItem.gstRate,
                        taxAmount = grossAmt - netVal,
                        totalAmount = grossAmt
                    )
                }

                // The whole tax is split evenly between CGST and SGST, for example 50 becomes 25
                // and 25, with IGST fixed at zero.
                val grandCgst = grandTax / 2
                val grandSgst = grandTax / 2

                val printableInvoice = PrintableInvoice(
                    shopName = shopName,
                    shopId = shopId,
                    gstin = gstin,
                    fertilizerLicense = fertilizerLicense,
                    pesticideLicense = pesticideLicense,
                    seedLicense = seedLicense,
                    shopPhone = shopPhone,
                    shopAddress = shopAddress,
                    invoiceNumber = invoiceNumber,
                    invoiceDate = formattedDate,
                    cashierName = "Cashier Staff",
                    customerName = customerName,
                    customerPhone = customerPhone,
                    customerVillage = customerVillage,
                    items = printableItems,
                    subtotal = grandSubtotal,
                    totalTax = grandTax,
                    cgst = grandCgst,
                    sgst = grandSgst,
                    igst = 0.0,
                    roundOff = 0.0,
                    discount = 0.0,
                    grandTotal = grandTotal,
                    paidAmount = paidAmount,
                    balanceAmount = Math.max(0.0, grandTotal - currentState.paidAmount),
                    paymentMode = paymentMode
                )

                // Clear the cart and keep the completed invoice for printing
                _uiState.value = currentState.copy(
                    isLoading = false,
                    errorMessage = null,
                    printStatus = null,
                    cartItems = emptyList(),
                    lastCompletedBillNo = invoiceNumber,
                    lastCompletedInvoice = printableInvoice
                )
            }.onFailure { error ->
                _uiState.value = currentState.copy(
                    isLoading = false,
                    errorMessage = error.message ?: "Failed to generate bill"
                )
            }
        }
    }

    /**
     * Without a context, the job goes to the coroutine path and may name a target printer; with
     * one, the system print dialog opens immediately and the target printer is ignored.
     */
    fun printReceipt(context: Context? = null, targetPrinterId: String? = null) {
        val invoice = _uiState.value.lastCompletedInvoice ?: return
        val manager = printerManager ?: AgrixApplication.instance.printerManager

        // With a context, print through the Android system print spooler
        if (context != null) {
            // This branch runs on the calling thread with no "opening" status first, and only sets
            // the final message.
            val result = manager.printWithSystemSpooler(context, PrintableDocument.Invoice(invoice))
            val msg = when (result) {
                is PrintResult.Success -> "✓ Print menu opened"
                is PrintResult.Failure -> "✗ Print failed: ${result.error.message}"
                is PrintResult.Cancelled -> "Print cancelled"
            }
            _uiState.value = _uiState.value.copy(printStatus = msg, isPrinting = false)
            return
        }

        // isPrinting stays true from here until the result message is written, which lets the
        // screen block repeat presses while the job is pending.
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(printStatus = "Opening print menu...", isPrinting = true)
            val result = manager.print(PrintableDocument.Invoice(invoice), targetPrinterId, null)

            val msg = when (result) {
                is PrintResult.Success -> "✓ Print job queued"
                is PrintResult.Failure -> "✗ Print failed: ${result.error.message}"
                is PrintResult.Cancelled -> "Print cancelled"
            }
            _uiState.value = _uiState.value.copy(printStatus = msg, isPrinting = false)
        }
    }

    /**
     * The PDF comes from the last stored invoice, not from the current cart, which is already
     * empty after a successful bill.
     */
    fun sharePdf(context: Context) {
        val invoice = _uiState.value.lastCompletedInvoice ?: return
        val manager = printerManager ?: AgrixApplication.instance.printerManager

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(printStatus = "Generating PDF...", isPrinting = true)
            // Only success or failure is reported; the failure message does not include the cause.
            val result = manager.shareInvoicePdf(context, invoice)
            result.onSuccess {
                _uiState.value = _uiState.value.copy(printStatus = "✓ PDF ready for sharing", isPrinting = false)
            }.onFailure {
                _uiState.value = _uiState.value.copy(printStatus = "✗ PDF generation failed", isPrinting = false)
            }
        }
    }

    /**
     * Builds a plain-text bill summary using WhatsApp's asterisk bold markup and opens it as a
     * link addressed to the customer's number.
     */
    fun sendWhatsApp(context: Context) {
        val invoice = _uiState.value.lastCompletedInvoice ?: return
        // Only plus signs and spaces are removed, so "12345 67890" becomes "1234567890" and later
        // "911234567890", while other separators such as dashes stay in the number.
        val phone = invoice.customerPhone.replace("+", "").replace(" ", "").trim()
        val message = """
            🌾 *${invoice.shopName}*
            Bill No: *${invoice.invoiceNumber}*
            Date: ${invoice.invoiceDate}
            Farmer: ${invoice.customerName}
            -----------------------------
            Grand Total: *₹${String.format("%.2f", invoice.grandTotal)}*
            Paid Amount: ₹${String.format("%.2f", invoice.paidAmount)}
            Udhar Balance: *₹${String.format("%.2f", invoice.balanceAmount)}*
            -----------------------------
            Thank you for your visit!
        """.trimIndent()

        // A 91 prefix goes before the cleaned digits unless the stored phone already starts with +.
        // The message is URL-encoded so line breaks, asterisks and ₹ survive the query string.
        val url = "https://api.whatsapp.com/send?phone=${if (invoice.customerPhone.trim().startsWith("+")) phone else "91$phone"}&text=${Uri.encode(message)}"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

        // Any exception from starting the activity, such as having no app to handle the link, is
        // shown through printStatus instead of an error message.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            _uiState.value = _uiState.value.copy(printStatus = "WhatsApp app not found on this device")
        }
    }
}
