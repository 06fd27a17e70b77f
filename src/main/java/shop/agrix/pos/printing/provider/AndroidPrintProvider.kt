/*
 * Prints invoices through the Android system print framework and renders them as single-page PDFs.
 * print finds an Activity behind the stored context and builds a PrintableInvoice, turning a Test
 * document into a zero-total placeholder. It then hands an InvoicePrintDocumentAdapter to
 * PrintManager with A4 or A5 media. The adapter reports a one-page layout, then in onWrite draws
 * the invoice with renderInvoiceToCanvas into a fresh PdfDocument and streams it to the spooler.
 * generatePdfFile reuses the same renderer and page sizes to write the PDF into the cache
 * directory instead.
 */
package shop.agrix.pos.printing.provider

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.printing.model.ConnectionType
import shop.agrix.pos.printing.model.PaperSize
import shop.agrix.pos.printing.model.PrintError
import shop.agrix.pos.printing.model.PrintResult
import shop.agrix.pos.printing.model.PrintableDocument
import shop.agrix.pos.printing.model.PrintableInvoice
import shop.agrix.pos.printing.model.PrintableItem
import shop.agrix.pos.printing.model.PrinterConfig
import shop.agrix.pos.printing.model.PrinterHealthStatus

/**
 * Holds the caller's Context; print succeeds only when that context wraps an Activity, while
 * checkHealth only looks up the print service.
 */
class AndroidPrintProvider(private val context: Context) : PrinterProvider {

    override val connectionType: ConnectionType = ConnectionType.ANDROID_SYSTEM_PRINT

    /**
     * Runs on the main thread because it reaches into the Activity and starts the system print UI.
     * The last Failure argument is false for the two setup failures and true only when
     * PrintManager.print throws.
     */
    override suspend fun print(config: PrinterConfig, document: PrintableDocument): PrintResult = withContext(Dispatchers.Main) {
        val start = System.currentTimeMillis()
        // An Application or Service context has no Activity in its wrapper chain, so findActivity
        // returns null and the job is refused.
        val activity = findActivity(context)
        if (activity == null) {
            // If the context is not an Activity (e.g. Application context), we cannot launch print dialog directly
            return@withContext PrintResult.Failure(config.name, PrintError.IOError("AndroidPrintProvider requires Activity context to launch System Print Spooler"), false)
        }

        // The safe cast turns a missing or unexpected service into an UnsupportedPrinter failure
        // instead of a ClassCastException.
        val printManager = activity.getSystemService(Context.PRINT_SERVICE) as? PrintManager
            ?: return@withContext PrintResult.Failure(config.name, PrintError.UnsupportedPrinter("PrintManager service not available on this device"), false)

        // Only the two document kinds are handled; a Test document becomes an invoice with no
        // items and all-zero totals.
        val invoice = when (document) {
            is PrintableDocument.Invoice -> document.invoice
            is PrintableDocument.Test -> createTestInvoice(document)
        }

        // The invoice number is used as is here, whereas generatePdfFile replaces '/' before using
        // it in a file name.
        val jobName = "AgriXS_Invoice_${invoice.invoiceNumber}"

        // Create custom PrintDocumentAdapter that draws the invoice via Canvas
        val adapter = InvoicePrintDocumentAdapter(context, invoice, config.paperSize)

        // Only REGULAR_A5 maps to ISO_A5; every other paper size requests A4, matching the page
        // sizes drawn by the adapter.
        val attributes = android.print.PrintAttributes.Builder()
            .setColorMode(android.print.PrintAttributes.COLOR_MODE_COLOR)
            .setMediaSize(if (config.paperSize == PaperSize.REGULAR_A5) android.print.PrintAttributes.MediaSize.ISO_A5 else android.print.PrintAttributes.MediaSize.ISO_A4)
            .setMinMargins(android.print.PrintAttributes.Margins.NO_MARGINS)
            .build()

        try {
            // This returns once the job is queued, so the elapsed time in Success covers only the
            // hand-off, not the actual printing or any later failure reported through the adapter.
            printManager.print(jobName, adapter, attributes)

            PrintResult.Success(config.name, System.currentTimeMillis() - start)
        } catch (e: Exception) {
            PrintResult.Failure(config.name, PrintError.IOError(e.message ?: "Failed to queue Android system print job"), true)
        }
    }

    override suspend fun testPrint(config: PrinterConfig): PrintResult {
        val securityManager = AgrixApplication.instance.securityManager
        // The sample figures agree: 2 bags at 266.50 give 533.0, tax 25.38 splits into CGST 12.69
        // and SGST 12.69, and subtotal 507.62 plus 25.38 equals the grand total 533.0.
        val testInvoice = PrintableInvoice(
            shopName = securityManager.getShopName() ?: "Test Krushi Kendra",
            shopId = securityManager.getShopId() ?: "AGX-NEW",
            "",
            "",
            "",
            "",
            "",
            "",
            invoiceNumber = "TEST-PRINT-001",
            invoiceDate = "28 Sep 2026",
            cashierName = "Admin Staff",
            customerName = "Test Farmer Verification",
            customerPhone = "9999999999",
            customerVillage = "Baramati",
            items = listOf(
                PrintableItem(
                    name = "IFFCO Neem Coated Urea 45kg",
                    batchNumber = "IFF-2024-U-912",
                    hsnCode = "31021000",
                    quantity = 2.0,
                    unit = "BAG",
                    unitPrice = 266.50,
                    gstRate = 5.0,
                    taxAmount = 25.38,
                    totalAmount = 533.0
                )
            ),
            subtotal = 507.62,
            totalTax = 25.38,
            cgst = 12.69,
            sgst = 12.69,
            igst = 0.0,
            discount = 0.0,
            roundOff = 0.0,
            grandTotal = 533.0,
            paidAmount = 533.0,
            balanceAmount = 0.0,
            paymentMode = "CASH"
        )
        // The sample is wrapped as a regular Invoice, so it skips createTestInvoice and prints
        // with one item line.
        return print(config, PrintableDocument.Invoice(testInvoice))
    }

    /**
     * Reports online whenever the print service exists; unlike print, it does not need an
     * Activity, so print can still fail after a healthy result.
     */
    override suspend fun checkHealth(config: PrinterConfig): PrinterHealthStatus {
        val printManager = context.getSystemService(Context.PRINT_SERVICE)
        return if (printManager is PrintManager) {
            PrinterHealthStatus(
                isOnline = true,
                statusMessage = "Android Print Framework ready (Mopria/PDF/Wi-Fi)"
            )
        } else {
            PrinterHealthStatus(
                isOnline = false,
                statusMessage = "Android Print Framework not available"
            )
        }
    }

    /**
     * Public helper for generating a PDF file of the invoice in the cache dir
     */
    suspend fun generatePdfFile(invoice: PrintableInvoice, paperSize: PaperSize): Result<File> = withContext(Dispatchers.IO) {
        // The outer catch turns any exception, including file write errors, into Result.failure
        // rather than throwing to the caller.
        try {
            val document = PdfDocument()
            // The inner finally closes the PdfDocument on both success and failure.
            try {
            // Sizes are PDF points: A5 is 420 by 595 and every other paper size is A4 at 595 by
            // 842.
            val pageWidth = if (paperSize == PaperSize.REGULAR_A5) 420 else 595
            val pageHeight = if (paperSize == PaperSize.REGULAR_A5) 595 else 842
            
            val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create()
            val page = document.startPage(pageInfo)
            val canvas = page.canvas
            
            renderInvoiceToCanvas(canvas, invoice, pageWidth, pageHeight)
            
            document.finishPage(page)
            
            // A '/' in the invoice number would act as a path separator, so it becomes '_'; a
            // later call with the same number overwrites the earlier file.
            val file = File(context.cacheDir, "Invoice_${invoice.invoiceNumber.replace('/', '_')}.pdf")
            FileOutputStream(file).use { outputStream ->
                document.writeTo(outputStream)
            }
            Result.success(file)
            } finally {
                document.close()
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * take(8) keeps at most the first eight characters of the test id, and a shorter id is kept
     * whole.
     */
    private fun createTestInvoice(doc: PrintableDocument.Test): PrintableInvoice {
        return PrintableInvoice(
            shopName = AgrixApplication.instance.securityManager.getShopName() ?: "Test Krushi Kendra",
            shopId = AgrixApplication.instance.securityManager.getShopId() ?: "AGX-NEW",
            shopAddress = "",
            shopPhone = "",
            invoiceNumber = doc.diagnostic.testId.take(8),
            invoiceDate = doc.diagnostic.timestamp,
            cashierName = "System Test",
            customerName = "Diagnostic Test",
            customerPhone = "0000000000",
            items = emptyList(),
            subtotal = 0.0,
            totalTax = 0.0,
            cgst = 0.0,
            sgst = 0.0,
            igst = 0.0,
            discount = 0.0,
            roundOff = 0.0,
            grandTotal = 0.0,
            paidAmount = 0.0,
            balanceAmount = 0.0,
            paymentMode = "TEST"
        )
    }

    class InvoicePrintDocumentAdapter(
        private val context: Context,
        private val invoice: PrintableInvoice,
        private val paperSize: PaperSize
    ) : PrintDocumentAdapter() {

        /**
         * Exists only during onWrite: created there and reset to null in its finally block.
         */
        private var pdfDocument: PdfDocument? = null

        override fun onLayout(
            oldAttributes: PrintAttributes?,
            newAttributes: PrintAttributes,
            cancellationSignal: CancellationSignal?,
            callback: PrintDocumentAdapter.LayoutResultCallback,
            extras: Bundle?
        ) {
            // A cancelled layout must be reported through the callback, not by returning silently.
            if (cancellationSignal?.isCanceled == true) {
                callback.onLayoutCancelled()
                return
            }

            // Construct document info
            val info = PrintDocumentInfo.Builder("AgriXS_Invoice_${invoice.invoiceNumber}.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(1) // Single page summary invoice
                .build()

            // Passing true marks the content as changed, so the framework asks for a fresh write
            // after each layout.
            callback.onLayoutFinished(info, true)
        }

        override fun onWrite(
            pages: Array<out PageRange>?,
            destination: ParcelFileDescriptor,
            cancellationSignal: CancellationSignal?,
            callback: PrintDocumentAdapter.WriteResultCallback
        ) {
            if (cancellationSignal?.isCanceled == true) {
                callback.onWriteCancelled()
                return
            }

            // The requested page ranges are not consulted; the single page is always drawn and
            // ALL_PAGES is reported.
            val pageWidth = if (paperSize == PaperSize.REGULAR_A5) 420 else 595
            val pageHeight = if (paperSize == PaperSize.REGULAR_A5) 595 else 842

            // A new document is built on every write, so repeated writes never reuse a closed one.
            pdfDocument = PdfDocument()
            val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create()
            val page = pdfDocument!!.startPage(pageInfo)
            val canvas = page.canvas

            // Draw invoice layout
            renderInvoiceToCanvas(canvas, invoice, pageWidth, pageHeight)

            pdfDocument!!.finishPage(page)

            try {
                // Closing the stream through use does not close the destination descriptor itself.
                FileOutputStream(destination.fileDescriptor).use { outputStream ->
                    pdfDocument!!.writeTo(outputStream)
                }
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            } catch (e: IOException) {
                // Only IOException is routed to onWriteFailed; any other exception leaves this
                // method.
                callback.onWriteFailed(e.message)
            } finally {
                // Runs after both success and failure so each write releases its document.
                pdfDocument?.close()
                pdfDocument = null
            }
        }
    }
}

/** Unwraps ContextWrappers down to the Activity, or null when the context has none. */
fun findActivity(context: Context): Activity? {
    var current: Context? = context
    // Activity is itself a ContextWrapper, so it is checked inside the loop. An Application's base
    // context is not a ContextWrapper, so the loop ends there and returns null.
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

/** Draws the invoice's header, item lines and totals onto one page. */
fun renderInvoiceToCanvas(canvas: Canvas, invoice: PrintableInvoice, width: Int, height: Int) {
    // y is the text baseline in points and only grows; all text lines share this Paint, and each
    // one resets its size.
    val paint = Paint().apply { textSize = 10f }
    val margin = 24f
    var y = 36f
    fun line(text: String, size: Float = 10f) {
        // Text past height minus the 24 margin is skipped silently. On A5 the cutoff is 571, so
        // trailing item or total lines can vanish on long invoices.
        if (y > height - margin) return
        paint.textSize = size
        canvas.drawText(text, margin, y, paint)
        // Example: the 16pt shop name moves y from 36 to 58, and each later 10pt line adds 16.
        y += size + 6f
    }
    line(invoice.shopName, 16f)
    // An empty address still uses one line of vertical space.
    line(invoice.shopAddress)
    line("Bill No: ${invoice.invoiceNumber}   Date: ${invoice.invoiceDate}")
    line("Farmer: ${invoice.customerName} (${invoice.customerPhone})")
    // The rules do not check the cutoff; after the four header lines y is 106, so the rule is
    // drawn at 106 and items start at 118.
    canvas.drawLine(margin, y, width - margin, y, paint)
    y += 12f
    invoice.items.forEach { item ->
        line("${item.name}  ${item.quantity} ${item.unit} x ${item.unitPrice} = ${item.totalAmount}")
    }
    canvas.drawLine(margin, y, width - margin, y, paint)
    y += 12f
    line("Subtotal: ${invoice.subtotal}   GST: ${invoice.totalTax}")
    // The grand total is drawn slightly larger at 12pt, advancing y by 18 instead of 16.
    line("GRAND TOTAL: ${invoice.grandTotal}", 12f)
    line("Paid: ${invoice.paidAmount}   Balance: ${invoice.balanceAmount}   (${invoice.paymentMode})")
}
