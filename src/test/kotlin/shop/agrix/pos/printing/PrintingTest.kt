/*
 * Exercises the printing and sharing helpers without any UI. An invoice is printed to a local TCP
 * socket set up as the default Wi-Fi printer, and the raw bytes that arrive are checked. The PDF
 * metadata injection of WhatsAppInvoiceSender is checked by parsing the rewritten file's last xref
 * and trailer. The WhatsApp bill message is built in each supported language and read from the
 * intent Robolectric records for the started activity.
 */
package shop.agrix.pos.printing

import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.BillSaleResult
import shop.agrix.pos.printing.model.*
import shop.agrix.pos.util.WhatsAppInvoiceSender
import shop.agrix.pos.util.WhatsAppTemplateManager

@RunWith(RobolectricTestRunner::class)
class PrintingTest {
    private val app get() = AgrixApplication.instance

    @Test
    fun receiptReachesNetworkPrinterWithItemLines() = runBlocking {
        // Port 0 lets the system pick a free port, which is written into the printer's connection
        // target; the reader thread accepts one connection and copies its bytes until the sender
        // closes it.
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { server ->
            val received = ByteArrayOutputStream()
            val reader = thread { server.accept().use { it.getInputStream().copyTo(received) } }
            // Saving this printer as the default is what routes the print call below, which names
            // no printer, to this socket.
            app.printerManager.savePrinter(
                PrinterConfig(
                    name = "Counter", printerType = PrinterType.THERMAL_POS, paperSize = PaperSize.THERMAL_80MM,
                    connectionType = ConnectionType.NETWORK_WIFI, connectionTarget = "127.0.0.1:${server.localPort}",
                    isDefault = true, maxRetries = 0
                )
            )
            val items = listOf(
                PrintableItem("Neem Urea 45kg", "U-912", null, "31021000", 2.0, "BAG", 266.5, 0.0, 5.0, 25.38, 533.0),
                PrintableItem("Mancozeb 75WP", "M-77", null, "38089290", 1.0, "PKT", 420.0, 0.0, 18.0, 64.07, 420.0),
                PrintableItem("Zinc Sulphate", "Z-5", null, "28332990", 0.5, "KG", 80.0, 0.0, 5.0, 1.9, 40.0)
            )
            val invoice = PrintableInvoice(
                shopName = "Shivneri Krushi Kendra", shopId = "AGX-1", shopPhone = "9000000000", shopAddress = "Baramati",
                invoiceNumber = "INV-77", invoiceDate = "01 Jan 2025", cashierName = "Staff", customerName = "Ravi",
                customerPhone = "9000012345", items = items, subtotal = 863.55, totalTax = 89.45, cgst = 44.72,
                sgst = 44.73, igst = 0.0, discount = 0.0, roundOff = 0.0, grandTotal = 953.0, paidAmount = 953.0,
                balanceAmount = 0.0, paymentMode = "UPI"
            )

            val result = app.printerManager.print(PrintableDocument.Invoice(invoice))
            // Waits up to five seconds for the reader thread to finish, so received is complete
            // before the checks.
            reader.join(5000)

            assertTrue(result.toString(), result is PrintResult.Success)
            val bytes = received.toByteArray()
            val text = String(bytes, Charsets.UTF_8)
            assertTrue(text.contains("Neem Urea 45kg") && text.contains("Mancozeb 75WP") && text.contains("INV-77"))
            assertTrue(text, text.contains("0.5 KG")) // half a kilo prints as billed
            assertEquals(listOf<Byte>(0x1B, 0x40), bytes.take(2)) // ESC @ initialise
            assertEquals(listOf<Byte>(0x1D, 0x56, 0x00), bytes.takeLast(3)) // GS V cut
        }
    }

    @Test
    fun pdfTitleIsAddedAsANewObjectThatTheUpdatedTrailerAndXrefReach() {
        // A minimal one-object PDF whose startxref reads 45; the injection must append an update
        // that chains back to it.
        val pdf = File.createTempFile("bill", ".pdf").apply {
            writeText("%PDF-1.4\n1 0 obj\n<< /Type /Catalog >>\nendobj\nxref\n0 2\n0000000000 65535 f \n" +
                "0000000009 00000 n \ntrailer\n<< /Size 2 /Root 1 0 R >>\nstartxref\n45\n%%EOF\n")
        }
        WhatsAppInvoiceSender.injectPdfMetadata(pdf, "INV-7", "Bill INV-7")
        val text = pdf.readText(Charsets.ISO_8859_1)
        // The last startxref gives the new xref section, which lists only object 2; its ten-digit
        // offset starts 9 characters in, after "xref\n2 1\n", and must point at the new Info
        // object holding the title.
        val xref = Regex("startxref\\s+(\\d+)").findAll(text).last().groupValues[1].toInt()
        assertTrue(text.startsWith("xref\n2 1\n", xref))
        assertTrue(text.startsWith("2 0 obj\n<< /Title (Bill INV-7)", text.substring(xref + 9, xref + 19).toInt()))
        // The new trailer counts 3 objects (0 to 2), links back to the old xref at 45 and points
        // Info at object 2.
        assertTrue(text, text.contains("<< /Size 3 /Prev 45 /Root 1 0 R /Info 2 0 R >>"))
    }

    @Test
    fun whatsAppBillMessageFillsPlaceholdersInEachLanguage() {
        val bill = BillSaleResult(
            invoiceNumber = "INV-42", date = "01 Jan 2025", farmerName = "Ravi Kulkarni", farmerPhone = "9000012345",
            cropName = "Cotton", farmAreaAcre = 2.5, finalAmount = 1200.0, paidAmount = 200.0, balanceAmount = 1000.0,
            pointsEarned = 12, newLoyaltyBalance = 40, paymentMode = "CASH"
        )
        for (lang in listOf(WhatsAppTemplateManager.LANG_MARATHI, WhatsAppTemplateManager.LANG_HINDI, WhatsAppTemplateManager.LANG_ENGLISH)) {
            WhatsAppInvoiceSender.sendBillToWhatsApp(app, bill, lang = lang)
            // Each pass takes the next recorded started activity, so the intent for every language
            // is checked on its own.
            val uri = shadowOf(app).nextStartedActivity.data!!
            // The phone 9000012345 is sent with the 91 prefix, giving 919000012345.
            assertEquals("919000012345", uri.getQueryParameter("phone"))
            val link = WhatsAppInvoiceSender.getBillWebLink(bill)
            val text = uri.getQueryParameter("text")!!
            assertTrue(text, link.contains("/bill/INV-42?") && text.contains(link))
            // With the bill link removed, the remaining text must show every placeholder filled:
            // 2.5 acres as 2.50, amounts with two decimals, points as +12 and a balance of 40,
            // with no { left over.
            val msg = text.replace(link, "")
            assertTrue(msg, listOf("Ravi Kulkarni", "INV-42", "Cotton", "2.50", "1200.00", "1000.00", "+12", "40").all { it in msg })
            assertFalse(msg, msg.contains("{"))
        }
    }
}
