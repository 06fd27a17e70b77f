package shop.agrix.pos.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import java.io.File
import java.io.IOException
import kotlin.collections.emptyList
import kotlin.io.appendText
import kotlin.io.readText
import kotlin.text.Charsets
import kotlin.text.startsWith
import shop.agrix.pos.data.BillSaleResult
import shop.agrix.pos.data.remote.ApiClient
import shop.agrix.pos.presentation.ui.billing.CartItem

/**
 * WhatsAppInvoiceSender: Sharing bills via web-viewable links.
 *
 * This helper sends bills via:
 * - Bill preview link (/bill/:invoiceNumber?farmer=...&total=...&mode=...)
 */
object WhatsAppInvoiceSender {

    /**
     * Constructs a web-viewable link to the bill.
     * Passes bill details as query params so the web dashboard can render them directly.
     */
    fun getBillWebLink(bill: BillSaleResult): String {
        // Extract the base URL from ApiClient (drop everything from /api/v1 on)
        val baseUrl = ApiClient.activeBaseUrl
            .substringBefore("/api/v1")
            .trimEnd(*charArrayOf())
            
        val encodedFarmer = Uri.encode(bill.farmerName)
        val encodedPhone = Uri.encode(bill.farmerPhone)
        val encodedCrop = Uri.encode(bill.cropName)
        val encodedArea = String.format("", bill.farmAreaAcre)
        val encodedTotal = String.format("", bill.finalAmount)
        val encodedPaid = String.format("", bill.paidAmount)
        val encodedBalance = String.format("", bill.balanceAmount)
        val encodedPayment = Uri.encode(bill.paymentMode)

        return "$baseUrl/bill/${bill.invoiceNumber}?" +
                "farmer=$encodedFarmer&" +
                "phone=$encodedPhone&" +
                "crop=$encodedCrop&" +
                "area=$encodedArea&" +
                "total=$encodedTotal&" +
                "paid=$encodedPaid&" +
                "balance=$encodedBalance&" +
                "mode=$encodedPayment"
    }

    /**
     * Helper to retrieve just the basic invoice URL without parameters for reference.
     */
    fun getBillWebLink(invoiceNumber: String): String {
        val baseUrl = ApiClient.activeBaseUrl
            .substringBefore("/api/v1")
            .trimEnd(*charArrayOf())
        return "$baseUrl/bill/$invoiceNumber"
    }

    /**
     * Builds the complete WhatsApp message using the message template manager.
     */
    fun buildWhatsAppMessage(context: Context, bill: BillSaleResult, billUrl: String, lang: String? = null): String {
        return WhatsAppTemplateManager.formatMessage(context, bill, billUrl, lang)
    }

    /**
     * Opens a WhatsApp chat with the farmer, pre-filled with the bill message.
     * Falls back to WhatsApp Business, then any handler, then the share sheet.
     */
    fun sendBillToWhatsApp(
        context: Context,
        bill: BillSaleResult,
        items: List<CartItem> = emptyList(),
        subtotal: Double = 0.0,
        discount: Double = 0.0,
        tax: Double = 0.0,
        lang: String? = null // Bill language for templates
    ) {
        try {
            val link = getBillWebLink(bill)
            val messageText = buildWhatsAppMessage(context, bill, link, lang)
            
            val rawPhone = bill.farmerPhone
            val digits = rawPhone.filter { it.isDigit() }
            // Ten-digit numbers get the 91 country code
            val phoneClean = when {
                digits.length == 10 -> "91$digits"
                digits.startsWith("91") -> digits
                else -> digits
            }

            val encodedMsg = Uri.encode(messageText)
            val directUrl = "https://api.whatsapp.com/send?phone=$phoneClean&text=$encodedMsg"
            val waUri = Uri.parse(directUrl)

            val waIntent = Intent(Intent.ACTION_VIEW, waUri).apply {
                setPackage("com.whatsapp")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            try {
                Toast.makeText(
                    context,
                    "Opening WhatsApp for ${bill.farmerName} (${bill.farmerPhone})...",
                    Toast.LENGTH_SHORT
                ).show()
                context.startActivity(waIntent)
            } catch (e: ActivityNotFoundException) {
                // Try WhatsApp Business
                try {
                    val waBizIntent = Intent(Intent.ACTION_VIEW, waUri).apply {
                        setPackage("com.whatsapp.w4b")
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(waBizIntent)
                } catch (ex: Exception) {
                    val genericIntent = Intent(Intent.ACTION_VIEW, waUri).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    try {
                        context.startActivity(genericIntent)
                    } catch (ex2: Exception) {
                        shareBillLink(context, bill, lang)
                    }
                }
            }
        } catch (e: Exception) {
            Toast.makeText(context, "Failed to share bill link: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Opens the bill link in a browser.
     */
    fun openBillInBrowser(context: Context, invoiceNumber: String, bill: BillSaleResult? = null) {
        try {
            val link = bill?.let { getBillWebLink(it) } ?: getBillWebLink(invoiceNumber)
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(browserIntent)
        } catch (e: Exception) {
            Toast.makeText(context, "Could not open browser: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Share the bill message through other apps via the system chooser.
     */
    fun shareBillLink(context: Context, bill: BillSaleResult, lang: String? = null) {
        try {
            val link = getBillWebLink(bill)
            val shareText = buildWhatsAppMessage(context, bill, link, lang)
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, shareText)
                type = "text/plain"
            }
            context.startActivity(Intent.createChooser(shareIntent, "Share Bill #${bill.invoiceNumber}").apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        } catch (e: Exception) {
            Toast.makeText(context, "Error sharing link: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the bill's web link in the browser instead of sharing a PDF.
     */
    fun shareInvoicePdf(
        context: Context,
        bill: BillSaleResult,
        items: List<CartItem>,
        subtotal: Double,
        discount: Double,
        tax: Double
    ) {
        openBillInBrowser(context, bill.invoiceNumber, bill)
    }

    /**
     * Appends an info dictionary with the title, as the next free object, and a trailer pointing
     * to it that chains to the file's last xref and keeps its catalog (an incremental update).
     */
    @Throws(IOException::class)
    fun injectPdfMetadata(pdfFile: File, invoiceNumber: String, title: String) {
        val text = pdfFile.readText(Charsets.ISO_8859_1)
        val prev = Regex("startxref\\s+(\\d+)").findAll(text).last().groupValues[1]
        val root = Regex("/Root\\s+(\\d+ \\d+ R)").findAll(text).last().groupValues[1]
        val num = Regex("/Size\\s+(\\d+)").findAll(text).last().groupValues[1].toInt()
        val offset = text.length + 1

        val infoDict = "\n$num 0 obj\n<< /Title ($title) /Author (Example Agro Store) >>\nendobj\n"
        val infoRefTrailer = "\nxref\n$num 1\n${offset.toString().padStart(10, '0')} 00000 n \ntrailer\n" +
            "<< /Size ${num + 1} /Prev $prev /Root $root /Info $num 0 R >>\nstartxref\n${offset + infoDict.length}\n%%EOF"

        pdfFile.appendText(infoDict + infoRefTrailer, Charsets.ISO_8859_1)
    }
}
