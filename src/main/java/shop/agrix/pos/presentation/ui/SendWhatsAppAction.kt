/*
 * Shares a bill summary through WhatsApp: it reads the pending farmer, bill and payment state plus
 * the shop name, builds a short text receipt, and opens an api.whatsapp.com send link with an
 * ACTION_VIEW intent.
 */
package shop.agrix.pos.presentation.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import java.util.Locale
import shop.agrix.pos.data.local.security.SecurityManager

class SendWhatsAppAction(
    private val securityManager: SecurityManager,
    private val invoiceDate: String,
    private val context: Context,
    private val pendingFarmerPhone: MutableState<String>,
    private val activeBillId: MutableState<String>,
    private val pendingFarmerName: MutableState<String>,
    private val pendingBillTotal: MutableDoubleState,
    private val pendingPaymentMode: MutableState<String>,
    private val pendingPaidAmount: MutableDoubleState,
    private val pendingBalanceAmount: MutableDoubleState,
) : Function0<Unit> {

    override fun invoke() {
        // Plus signs and spaces are removed to leave a bare number for the link, e.g. "+91 12345"
        // becomes "9112345". The prefix check later uses the raw phone, so a leading plus keeps
        // the number unprefixed.
        val farmerPhone = getFarmerPhone(pendingFarmerPhone).replace("+", "").replace(" ", "").trim()
        val shopName = securityManager.getShopName() ?: "My Krushi Kendra"
        val billId = getActiveBillId(activeBillId)
        val farmerName = getFarmerName(pendingFarmerName)
        // Locale.ENGLISH keeps a dot as the decimal mark with two places, so 1234.5 becomes
        // "1234.50".
        val billTotal = String.format(Locale.ENGLISH, "%.2f", getBillTotal(pendingBillTotal))
        val mode = getPaymentMode(pendingPaymentMode)
        val paidAmount = String.format(Locale.ENGLISH, "%.2f", getPaidAmount(pendingPaidAmount))
        val balance = String.format(Locale.ENGLISH, "%.2f", getBalanceAmount(pendingBalanceAmount))

        // trimIndent strips the shared leading whitespace, so the sent lines start flush left.
        val message = """
                                        🌾 *$shopName*
                                        Bill No: *$billId*
                                        Date: $invoiceDate
                                        Farmer: $farmerName
                                        -----------------------------
                                        Grand Total: *₹$billTotal*
                                        Paid ($mode): ₹$paidAmount
                                        Udhar Balance: *₹$balance*
                                        -----------------------------
                                        Thank you for your business!
                                    """.trimIndent()

        // Encoding keeps the newlines, asterisks and rupee sign intact inside the query string.
        val encodedMessage = Uri.encode(message)
        // The phone number is prefixed with India's country code unless it already starts with +.
        val uri = Uri.parse("https://api.whatsapp.com/send?phone=${if (getFarmerPhone(pendingFarmerPhone).trim().startsWith("+")) farmerPhone else "91$farmerPhone"}&text=$encodedMessage")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // Any exception from starting the activity, such as no handler for the link, is caught and
        // shown as a short toast instead of crashing.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, "WhatsApp not installed", Toast.LENGTH_SHORT).show()
        }
    }
}
