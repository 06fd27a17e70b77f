/*
 * Builds shop sales reports from a list of ShopBillModel bills, as either a UTF-8 CSV or a
 * multi-page A4 PDF, and writes each into an app-specific exports folder before copying it into
 * the public Downloads collection. Both generators run on the IO dispatcher and compute the same
 * GST slab estimates from tax-inclusive item totals. They return any failure inside a Result
 * instead of throwing. The PDF path hands layout to renderPdf, which drives the table header, row,
 * footer and text-fitting helpers through one shared Paint whose settings each step adjusts before
 * drawing. The open and share functions take a returned file, expose it through a FileProvider
 * content URI and launch a viewer or the share sheet.
 */
package shop.agrix.pos.data.backup

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shop.agrix.pos.data.ShopBillModel

/**
 * Singleton with no mutable fields; every call builds its own formatters, Paint and PdfDocument,
 * so concurrent exports share nothing but TAG.
 */
object ShopReportExportService {
    private const val TAG = "ShopReportExport"

    /**
     * Exports bills to a UTF-8 CSV file with a byte order mark,
     * including Financial Summary on top, GST Breakdown, and the full Invoice List on bottom.
     */
    suspend fun generateShopReportCsv(
        context: Context,
        bills: List<ShopBillModel>,
        shopName: String,
        shopId: String,
        gstin: String? = null,
        shopAddress: String? = null,
        shopPhone: String? = null,
        periodTitle: String = "All Time"
    ): Result<File> = withContext(Dispatchers.IO) {
        // Any exception from creating, formatting or writing the file is caught below and returned
        // as Result.failure, so callers must inspect the Result rather than expect a throw.
        try {
            val sdfFile = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
            val timestamp = sdfFile.format(Date())
            val dateStr = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(Date())
            
            // The shop id keeps only letters, digits, underscore and hyphen and drops everything
            // else. The period title replaces each other character with an underscore and is cut
            // to 24 characters, so "This Month" becomes "This_Month".
            val safeShopId = shopId.replace(Regex("[^a-zA-Z0-9_-]"), "")
            val safePeriodTitle = periodTitle.replace(Regex("[^a-zA-Z0-9_-]"), "_").take(24)
            
            // getExternalFilesDir is app-specific storage that needs no storage permission; mkdirs
            // does nothing when the folder already exists.
            val exportsDirectory = File(context.getExternalFilesDir(null), "exports")
            exportsDirectory.mkdirs()
            // The second-resolution timestamp keeps repeated exports apart unless two run within
            // the same second for the same shop and period.
            val reportFile = File(exportsDirectory, "Shop_Report_${safeShopId}_${safePeriodTitle}_$timestamp.csv")

            // 1. Derive Financial & Tax summaries (CA ready)
            val totalTurnover = bills.sumOf { it.grandTotal }
            val totalCashPaid = bills.sumOf { it.paidAmount }
            // Outstanding is the sum of each bill's stored balanceAmount; it is not recomputed as
            // total minus paid.
            val totalOutstanding = bills.sumOf { it.balanceAmount }
            
            // Modes match case-insensitively, so "cash" and "Cash" count together. Bills with any
            // other mode appear in gross turnover but in neither the cash line nor the UPI line,
            // and both lines add grandTotal, not paidAmount.
            val cashBillsList = bills.filter { it.paymentMode.equals("CASH", ignoreCase = true) }
            val cashTotalAmount = cashBillsList.sumOf { it.grandTotal }
            
            val upiBillsList = bills.filter { it.paymentMode.equals("UPI", ignoreCase = true) }
            val upiTotalAmount = upiBillsList.sumOf { it.grandTotal }
            
            // Line items from all bills feed the slab sums; the isNotEmpty checks below choose
            // between item-based slabs and a whole-turnover fallback.
            val allBillItems = bills.flatMap { it.items }
            
            // 0% GST seeds/bio turnover
            val zeroPercentTurnover = if (allBillItems.isNotEmpty()) {
                // Slabs use exact Double equality on gstRate, so an item with any rate other than
                // 0, 5, 12 or 18 falls into no slab yet still counts in totalTurnover.
                allBillItems.filter { it.gstRate == 0.0 }.sumOf { it.totalAmount }
            } else 0.0
            
            // 5% GST chemical fertilizers turnover
            val fivePercentTurnoverInclusive = if (allBillItems.isNotEmpty()) {
                // When no bill carries items, the whole gross turnover is treated as 5% inclusive
                // turnover while the 0%, 12% and 18% slabs stay zero.
                allBillItems.filter { it.gstRate == 5.0 }.sumOf { it.totalAmount }
            } else totalTurnover
            // Item totals include tax, so the base is total / 1.05 and the tax is the difference:
            // 1050.00 gives base 1000.00 and tax 50.00. A zero sum gives zero tax.
            val fivePercentBase = if (fivePercentTurnoverInclusive > 0.0) fivePercentTurnoverInclusive / 1.05 else 0.0
            val fivePercentTax = fivePercentTurnoverInclusive - fivePercentBase
            
            // 12% GST soluble/mixtures turnover
            val twelvePercentTurnoverInclusive = if (allBillItems.isNotEmpty()) {
                allBillItems.filter { it.gstRate == 12.0 }.sumOf { it.totalAmount }
            } else 0.0
            // The same inclusive split at 12%: 1120.00 gives base 1000.00 and tax 120.00.
            val twelvePercentBase = if (twelvePercentTurnoverInclusive > 0.0) twelvePercentTurnoverInclusive / 1.12 else 0.0
            val twelvePercentTax = twelvePercentTurnoverInclusive - twelvePercentBase
            
            // 18% GST agrochemicals turnover
            val eighteenPercentTurnoverInclusive = if (allBillItems.isNotEmpty()) {
                allBillItems.filter { it.gstRate == 18.0 }.sumOf { it.totalAmount }
            } else 0.0
            // At 18%, 1180.00 gives base 1000.00 and tax 180.00.
            val eighteenPercentBase = if (eighteenPercentTurnoverInclusive > 0.0) eighteenPercentTurnoverInclusive / 1.18 else 0.0
            val eighteenPercentTax = eighteenPercentTurnoverInclusive - eighteenPercentBase
            
            // The 0% slab adds no tax, so only three slabs are summed. The else branch repeats the
            // 5% split on gross turnover and yields the same figure as fivePercentTax in that
            // case.
            val totalGstTax = if (allBillItems.isNotEmpty()) {
                fivePercentTax + twelvePercentTax + eighteenPercentTax
            } else {
                totalTurnover - (if (totalTurnover > 0.0) totalTurnover / 1.05 else 0.0)
            }
            // Gross minus estimated tax: bills holding a 1050.00 item at 5% and a 1050.00 item at
            // 0% give tax 50.00 and taxable turnover 2050.00.
            val taxableTurnover = totalTurnover - totalGstTax

            // The BOM is written on the raw stream before the writer wraps it, so it forms the
            // first three bytes of the file and lets BOM-aware readers decode the ₹ signs as
            // UTF-8. Closing the writer also closes fos.
            FileOutputStream(reportFile).use { fos ->
                // UTF-8 byte order mark (0xEF 0xBB 0xBF)
                fos.write(byteArrayOf(0xEF.toByte(), 0xBB.toByte(), 0xBF.toByte()))
                // Text cells are wrapped in double quotes with any inner quotes doubled by
                // escapeCsv, so commas inside names or addresses stay within one cell.
                OutputStreamWriter(fos, StandardCharsets.UTF_8).use { fw ->
                    // ======================================================================
                    // PART 1: SHOP HEADER & FILTER PERIOD BRANDING
                    // ======================================================================
                    fw.write("\"KRUSHI SEVA KENDRA - SALES & BILL HISTORY REPORT\"\n")
                    fw.write("\"Shop Name:\",\"${escapeCsv(shopName)}\"\n")
                    // A missing GSTIN prints N/A, while a missing address or phone prints an empty
                    // quoted cell.
                    fw.write("\"Kendra ID:\",\"${escapeCsv(shopId)}\",\"GSTIN:\",\"${escapeCsv(gstin ?: "N/A")}\"\n")
                    fw.write("\"Address:\",\"${escapeCsv(shopAddress ?: "")}\",\"Phone:\",\"${escapeCsv(shopPhone ?: "")}\"\n")
                    fw.write("\"Statement Period:\",\"${escapeCsv(periodTitle)}\"\n")
                    fw.write("\"Generated On:\",\"$dateStr\"\n")
                    fw.write("\n")
                    
                    // ======================================================================
                    // PART 2: FINANCIAL SUMMARY (CA-READY)
                    // ======================================================================
                    fw.write("\"FINANCIAL SUMMARY ($periodTitle)\"\n")
                    // Numbers are written unquoted with Locale.US and two decimals, so the decimal
                    // separator is always a dot and never a comma that would split a column.
                    fw.write("\"Total Bills Issued:\",${bills.size}\n")
                    fw.write("\"Total Gross Turnover (₹):\",${String.format(Locale.US, "%.2f", totalTurnover)}\n")
                    fw.write("\"Total Cash Received (₹):\",${String.format(Locale.US, "%.2f", cashTotalAmount)}\n")
                    fw.write("\"Total UPI Received (₹):\",${String.format(Locale.US, "%.2f", upiTotalAmount)}\n")
                    fw.write("\"Total Udhar Outstanding (₹):\",${String.format(Locale.US, "%.2f", totalOutstanding)}\n")
                    fw.write("\"Estimated Taxable Turnover (₹):\",${String.format(Locale.US, "%.2f", taxableTurnover)}\n")
                    fw.write("\"Estimated GST Output Tax (₹):\",${String.format(Locale.US, "%.2f", totalGstTax)}\n")
                    fw.write("\n")
                    
                    // ======================================================================
                    // PART 3: GST SLAB BREAKDOWN (GSTR-1 READY)
                    // ======================================================================
                    fw.write("\"GST TAX SLAB BREAKDOWN (GSTR-1 READY - $periodTitle)\"\n")
                    fw.write("\"Tax Slab\",\"Category Description\",\"Sales Turnover (₹)\",\"Estimated GST Tax (₹)\"\n")
                    // The 0% row prints a fixed 0.00 tax. The other rows print the inclusive
                    // turnover next to the tax split from it, so the base equals the first figure
                    // minus the second.
                    fw.write("\"0% GST\",\"Certified Seeds & Organic Bio\",${String.format(Locale.US, "%.2f", zeroPercentTurnover)},0.00\n")
                    fw.write("\"5% GST\",\"Subsidized Chemical Fertilizers\",${String.format(Locale.US, "%.2f", fivePercentTurnoverInclusive)},${String.format(Locale.US, "%.2f", fivePercentTax)}\n")
                    fw.write("\"12% GST\",\"Micro Nutrients & Soluble Fertilizers\",${String.format(Locale.US, "%.2f", twelvePercentTurnoverInclusive)},${String.format(Locale.US, "%.2f", twelvePercentTax)}\n")
                    fw.write("\"18% GST\",\"Agrochemicals & Plant Protection\",${String.format(Locale.US, "%.2f", eighteenPercentTurnoverInclusive)},${String.format(Locale.US, "%.2f", eighteenPercentTax)}\n")
                    fw.write("\n")

                    // ======================================================================
                    // PART 4: FULL BILL/INVOICE TRANSACTION LIST
                    // ======================================================================
                    fw.write("\"DETAILED INVOICE REGISTER ($periodTitle)\"\n")
                    // There are thirteen header columns, and each row below writes the same
                    // thirteen in this order, so adding a column means editing both lines.
                    fw.write("\"Sr No\",\"Invoice Number\",\"Date\",\"Farmer Name\",\"Mobile No\",\"Village\",\"Crop\",\"Payment Mode\",\"Items Summary\",\"Gross Total (₹)\",\"Paid Amount (₹)\",\"Udhar Due (₹)\",\"Cloud Sync Status\"\n")
                    
                    // Serial numbers start at 1 and follow the order of the bills list as given;
                    // nothing is sorted here.
                    bills.forEachIndexed { index, bill ->
                        val syncStatus = if (bill.isSynced) "Synced" else "Local Offline"
                        fw.write("${index + 1},\"${escapeCsv(bill.invoiceNumber)}\",\"${escapeCsv(bill.date)}\",\"${escapeCsv(bill.farmerName)}\",\"${escapeCsv(bill.farmerPhone)}\",\"${escapeCsv(bill.village)}\",\"${escapeCsv(bill.cropName)}\",\"${escapeCsv(bill.paymentMode)}\",\"${escapeCsv(bill.itemsSummary)}\",${String.format(Locale.US, "%.2f", bill.grandTotal)},${String.format(Locale.US, "%.2f", bill.paidAmount)},${String.format(Locale.US, "%.2f", bill.balanceAmount)},\"$syncStatus\"\n")
                    }
                }
            }
            
            // Save copy to public Downloads
            saveToPublicDownloads(context, reportFile, "text/csv")
            
            // The Downloads copy runs only after both streams are closed, so the complete file is
            // copied. Its errors are logged inside it, so the Result stays success and points at
            // the exports-folder file.
            Log.i(TAG, "Shop Report CSV exported successfully: ${reportFile.absolutePath}")
            Result.success(reportFile)
        } catch (e: Exception) {
            val msg = "Failed to generate Shop Report CSV: ${e.message}"
            Log.e(TAG, msg, e)
            // The caught exception itself is returned; msg is used only for the log line.
            Result.failure(e)
        }
    }

    /**
     * Generates a CA-ready multi-page A4 PDF of Shop Bills History.
     */
    suspend fun generateShopReportPdf(
        context: Context,
        bills: List<ShopBillModel>,
        shopName: String,
        shopId: String,
        gstin: String? = null,
        fertilizerLicense: String? = null,
        pesticideLicense: String? = null,
        seedLicense: String? = null,
        shopAddress: String? = null,
        shopPhone: String? = null,
        periodTitle: String = "All Time"
    ): Result<File> = withContext(Dispatchers.IO) {
        // Uses the same naming rules and exports folder as the CSV path, with only the extension
        // differing, so a CSV and a PDF made in the same second share a base name.
        try {
            val sdfFile = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
            val timestamp = sdfFile.format(Date())
            val readableDate = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(Date())
            
            val safeShopId = shopId.replace(Regex("[^a-zA-Z0-9_-]"), "")
            val safePeriodTitle = periodTitle.replace(Regex("[^a-zA-Z0-9_-]"), "_").take(24)

            val exportsDirectory = File(context.getExternalFilesDir(null), "exports")
            exportsDirectory.mkdirs()
            val pdfFile = File(exportsDirectory, "Shop_Report_${safeShopId}_${safePeriodTitle}_$timestamp.pdf")

            // Draw and save PDF files
            renderPdf(
                pdfFile = pdfFile,
                bills = bills,
                shopName = shopName,
                shopId = shopId,
                readableDate = readableDate,
                periodTitle = periodTitle,
                gstin = gstin,
                fertilizerLicense = fertilizerLicense,
                pesticideLicense = pesticideLicense,
                seedLicense = seedLicense,
                shopAddress = shopAddress,
                shopPhone = shopPhone
            )
            
            // Runs only after renderPdf has written and closed the document; a copy failure is
            // swallowed, so the returned file is the one in the exports folder.
            saveToPublicDownloads(context, pdfFile, "application/pdf")
            
            Log.i(TAG, "Shop Report PDF generated successfully: ${pdfFile.absolutePath}")
            Result.success(pdfFile)
        } catch (e: Exception) {
            val msg = "Failed to generate Shop Report PDF: ${e.message}"
            Log.e(TAG, msg, e)
            Result.failure(e)
        }
    }

    /**
     * Draws the shop bills statement onto an Android native PdfDocument and writes it to [pdfFile].
     */
    private fun renderPdf(
        pdfFile: File,
        bills: List<ShopBillModel>,
        shopName: String,
        shopId: String,
        readableDate: String,
        periodTitle: String,
        gstin: String?,
        fertilizerLicense: String?,
        pesticideLicense: String?,
        seedLicense: String?,
        shopAddress: String?,
        shopPhone: String?
    ) {
        // Compute GST and outstanding summaries
        val totalTurnover = bills.sumOf { it.grandTotal }
        // These figures repeat the CSV slab logic: exact-rate filters, the inclusive split and the
        // 5% fallback when no bill has items. A change in one path must be mirrored in the other
        // to keep the two reports in agreement.
        val totalOutstanding = bills.sumOf { it.balanceAmount }
        val allItems = bills.flatMap { it.items }
        
        val turnover5Inc = if (allItems.isNotEmpty()) allItems.filter { it.gstRate == 5.0 }.sumOf { it.totalAmount } else totalTurnover
        val tax5 = turnover5Inc - (if (turnover5Inc > 0.0) turnover5Inc / 1.05 else 0.0)
        
        val turnover12Inc = if (allItems.isNotEmpty()) allItems.filter { it.gstRate == 12.0 }.sumOf { it.totalAmount } else 0.0
        val tax12 = turnover12Inc - (if (turnover12Inc > 0.0) turnover12Inc / 1.12 else 0.0)
        
        val turnover18Inc = if (allItems.isNotEmpty()) allItems.filter { it.gstRate == 18.0 }.sumOf { it.totalAmount } else 0.0
        val tax18 = turnover18Inc - (if (turnover18Inc > 0.0) turnover18Inc / 1.18 else 0.0)
        
        val totalGst = if (allItems.isNotEmpty()) {
            tax5 + tax12 + tax18
        } else {
            totalTurnover - (if (totalTurnover > 0.0) totalTurnover / 1.05 else 0.0)
        }

        // The first page holds fewer rows because the banner, shop details and summary card sit
        // above its table.
        val billsPerPageFirst = 14
        val billsPerPageRest = 24
        
        // For example, 40 bills give 1 + ceil((40 - 14) / 24) = 1 + 2 = 3 pages. Fourteen or fewer
        // bills, an empty list included, give one page whose table has only its header.
        val pageCount = if (bills.size <= billsPerPageFirst) 1 else 
            1 + Math.ceil((bills.size - billsPerPageFirst).toDouble() / billsPerPageRest).toInt()

        // Closed in the finally block, so the native document is released even when drawing or
        // writing throws.
        val pdfDocument = PdfDocument()
        try {
        // One Paint is reused for every element. Each block sets the style, colour, size and
        // typeface it depends on, and anything it leaves unset carries over from the previous
        // draw.
        val paint = Paint().apply { isAntiAlias = true }
        
        // Declared outside the page loop, so each page continues where the last stopped and row
        // numbers and stripes stay continuous.
        var currentBillIndex = 0
        
        for (pageNum in 1..pageCount) {
            val pageWidth = 595
            val pageHeight = 842
            // 595 by 842 points is the A4 size; page numbers are 1-based and created in order.
            val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNum).create()
            // PdfDocument allows only one open page, so finishPage at the end of this loop body
            // must run before the next startPage.
            val page = pdfDocument.startPage(pageInfo)
            val canvas: Canvas = page.canvas
            
            // currentY is the running top of the next element and is reset for every page.
            var currentY = 28f
            val leftMargin = 28f
            val rightBoundary = 567f
            
            // ======================================================================
            // PAGE HEADER & HEADER CARD
            // ======================================================================
            if (pageNum == 1) {
                // Top branding banner
                paint.apply {
                    style = Paint.Style.FILL
                    color = Color.rgb(6, 78, 59) // Deep green
                }
                // The banner is drawn before its text because later draws cover earlier ones on
                // the canvas; the rectangle spans 54 points, from currentY - 4 to currentY + 50.
                canvas.drawRoundRect(leftMargin, currentY - 4, rightBoundary, currentY + 50, 6f, 6f, paint)
                
                paint.apply {
                    color = Color.WHITE
                    textSize = 12f
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                }
                canvas.drawText("KRUSHI SEVA KENDRA • SALES & GST REPORT", leftMargin + 10, currentY + 18, paint)
                
                paint.apply {
                    color = Color.rgb(167, 243, 208) // Mint green
                    textSize = 8.5f
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                }
                canvas.drawText("Statement Period: $periodTitle", leftMargin + 10, currentY + 34, paint)
                
                paint.apply {
                    color = Color.WHITE
                    textSize = 9f
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                }
                drawRightAlignedText(canvas, "AgriX Krushi OS", rightBoundary - 10, currentY + 18, paint)
                paint.apply {
                    color = Color.rgb(167, 243, 208)
                    textSize = 7.5f
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                }
                drawRightAlignedText(canvas, "CA Verified Statement", rightBoundary - 10, currentY + 34, paint)
                
                // Moves past the 54-point banner plus spacing to the shop name baseline.
                currentY += 62f
                
                // Shop Info header row
                paint.apply {
                    color = Color.rgb(17, 24, 39)
                    textSize = 13f
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                }
                canvas.drawText(shopName, leftMargin, currentY, paint)
                
                paint.apply {
                    textSize = 8f
                    color = Color.rgb(75, 85, 99)
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                }
                drawRightAlignedText(canvas, "Date: $readableDate", rightBoundary, currentY, paint)
                
                currentY += 14f
                // A null address, phone, GSTIN or licence prints a fixed fallback word rather than
                // a blank.
                val safeAddress = shopAddress ?: "Kendra APMC Branch"
                val safePhone = shopPhone ?: "Authorized"
                // Capped at 360 points so the left text stays clear of the right-aligned Kendra ID
                // on the same baseline.
                drawTruncatedText(canvas, "$safeAddress • Ph: $safePhone", leftMargin, currentY, 360f, paint)
                drawRightAlignedText(canvas, "Kendra ID: $shopId", rightBoundary, currentY, paint)
                
                currentY += 12f
                val ng = gstin ?: "Registered"
                val nf = fertilizerLicense ?: "Valid"
                val np = pesticideLicense ?: "Valid"
                drawTruncatedText(canvas, "GSTIN: $ng | Fert: $nf | Pest: $np", leftMargin, currentY, 360f, paint)
                paint.apply {
                    color = Color.rgb(4, 120, 87)
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                }
                drawRightAlignedText(canvas, "Period: $periodTitle", rightBoundary, currentY, paint)
                
                currentY += 16f
                
                // Financial Summary Card box
                paint.apply {
                    style = Paint.Style.FILL
                    color = Color.rgb(240, 253, 244) // Light mint background
                }
                // The card is filled and then stroked with the same rectangle to give it a border.
                // The style is set back to FILL afterwards because the text drawn next needs
                // filled glyphs.
                canvas.drawRoundRect(leftMargin, currentY, rightBoundary, currentY + 44, 5f, 5f, paint)
                paint.apply {
                    style = Paint.Style.STROKE
                    strokeWidth = 0.8f
                    color = Color.rgb(167, 243, 208)
                }
                canvas.drawRoundRect(leftMargin, currentY, rightBoundary, currentY + 44, 5f, 5f, paint)
                paint.style = Paint.Style.FILL
                
                // A quarter of the 539-point content width, so the four summary boxes start 0,
                // 134.75, 269.5 and 404.25 points from the left margin.
                val boxW = 134.75f
                
                // Box 1: Total Bills
                paint.apply {
                    textSize = 6.5f
                    color = Color.rgb(4, 120, 87)
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                }
                canvas.drawText("TOTAL BILLS", leftMargin + 10, currentY + 16, paint)
                paint.apply {
                    textSize = 10f
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                    color = Color.rgb(6, 95, 70)
                }
                canvas.drawText("${bills.size} Issued", leftMargin + 10, currentY + 34, paint)
                
                // Box 2: Gross Turnover
                paint.apply {
                    textSize = 6.5f
                    color = Color.rgb(4, 120, 87)
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                }
                canvas.drawText("GROSS TURNOVER", leftMargin + boxW + 10, currentY + 16, paint)
                paint.apply {
                    textSize = 10f
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                    color = Color.rgb(6, 95, 70)
                }
                // "%,.0f" rounds to whole rupees with comma grouping, so 123456.6 shows as
                // 123,457; the PDF drops paise while the CSV keeps two decimals.
                canvas.drawText("₹${String.format(Locale.US, "%,.0f", totalTurnover)}", leftMargin + boxW + 10, currentY + 34, paint)
                
                // Box 3: GST Tax Collected
                paint.apply {
                    textSize = 6.5f
                    color = Color.rgb(4, 120, 87)
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                }
                canvas.drawText("TOTAL GST TAX", leftMargin + 2 * boxW + 10, currentY + 16, paint)
                paint.apply {
                    textSize = 10f
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                    color = Color.rgb(6, 95, 70)
                }
                canvas.drawText("₹${String.format(Locale.US, "%,.0f", totalGst)}", leftMargin + 2 * boxW + 10, currentY + 34, paint)
                
                // Box 4: Outstanding
                paint.apply {
                    textSize = 6.5f
                    color = Color.rgb(180, 83, 9) // Amber dark orange
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                }
                canvas.drawText("UDHAR OUTSTANDING", leftMargin + 3 * boxW + 10, currentY + 16, paint)
                paint.apply {
                    textSize = 10f
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                    color = Color.rgb(146, 64, 14)
                }
                canvas.drawText("₹${String.format(Locale.US, "%,.0f", totalOutstanding)}", leftMargin + 3 * boxW + 10, currentY + 34, paint)
                
                // On page one the table header starts at y 188 (28 + 62 + 14 + 12 + 16 + 56), and
                // rows begin 18 points lower at 206.
                currentY += 56f
            } else {
                // Compact repeat header for following pages
                paint.apply {
                    style = Paint.Style.FILL
                    color = Color.rgb(6, 78, 59)
                }
                canvas.drawRoundRect(leftMargin, currentY - 4, rightBoundary, currentY + 20, 4f, 4f, paint)
                
                paint.apply {
                    color = Color.WHITE
                    textSize = 8.5f
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                }
                // The period is added to the repeat header only when it is non-blank and not the
                // default "All Time".
                val headerText = if (periodTitle.isNotBlank() && periodTitle != "All Time") {
                    "$shopName • SALES REGISTER ($periodTitle)"
                } else {
                    "$shopName • SALES REGISTER"
                }
                drawTruncatedText(canvas, headerText, leftMargin + 10, currentY + 12, 380f, paint)
                drawRightAlignedText(canvas, "Page $pageNum of $pageCount", rightBoundary - 10, currentY + 12, paint)
                
                // On later pages the table header starts at y 58, and rows begin at 76.
                currentY += 30f
            }
            
            // ======================================================================
            // BILLS TABLE HEADER
            // ======================================================================
            drawBillTableHeader(canvas, currentY, paint)
            currentY += 18f
            
            // This row limit must match the figures used for pageCount, or pages would end early
            // or a trailing page would come out empty.
            val billsOnThisPage = if (pageNum == 1) billsPerPageFirst else billsPerPageRest
            var billsWrittenOnPage = 0
            
            // The 780 limit keeps rows above the footer rule at 802. With 18-point rows it is not
            // reached: page one ends at 206 + 14 × 18 = 458, and later pages end at 76 + 24 × 18 =
            // 508.
            while (currentBillIndex < bills.size && billsWrittenOnPage < billsOnThisPage && currentY < 780f) {
                val bill = bills[currentBillIndex]
                
                // Alternate row colors
                val isEvenRow = currentBillIndex % 2 == 0
                // Parity comes from the overall bill index, so a page that starts on an odd index
                // begins with the grey stripe.
                paint.apply {
                    style = Paint.Style.FILL
                    color = if (isEvenRow) Color.rgb(255, 255, 255) else Color.rgb(248, 250, 252)
                }
                // Rows are 18 points tall; the rectangle, the bottom border and the currentY
                // advance below all use that height.
                canvas.drawRect(leftMargin, currentY, rightBoundary, currentY + 18f, paint)
                
                // Row bottom border
                paint.apply {
                    color = Color.rgb(226, 232, 240)
                    strokeWidth = 0.5f
                }
                // The line uses the strokeWidth set just above; drawLine strokes whether the style
                // is FILL or STROKE.
                canvas.drawLine(leftMargin, currentY + 18f, rightBoundary, currentY + 18f, paint)
                
                paint.apply {
                    color = Color.rgb(30, 41, 59)
                    textSize = 7f
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                }
                
                // Text baseline inside the row
                val textY = currentY + 12.5f
                
                // Col 1: #
                drawCenteredText(canvas, (currentBillIndex + 1).toString(), 38f, textY, paint)
                
                // Col 2: INVOICE #
                paint.apply {
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                }
                // Column x positions match the labels drawn by drawBillTableHeader, so moving a
                // column means editing both places.
                drawTruncatedText(canvas, bill.invoiceNumber, 54f, textY, 65f, paint)
                paint.apply {
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                }
                
                // Col 3: DATE
                val shortDate = bill.date.take(11)
                // Keeps only the first 11 characters of the stored date string, then trims it
                // further if it is wider than 52 points.
                drawTruncatedText(canvas, shortDate, 125f, textY, 52f, paint)
                
                // Col 4: FARMER NAME
                drawTruncatedText(canvas, bill.farmerName, 180f, textY, 80f, paint)
                
                // Col 5: VILLAGE
                drawTruncatedText(canvas, bill.village, 268f, textY, 55f, paint)
                
                // Col 6: MODE
                drawTruncatedText(canvas, bill.paymentMode, 330f, textY, 45f, paint)
                
                // Right aligned finance columns
                paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                
                // Col 7: TOTAL
                drawRightAlignedText(canvas, "₹${String.format(Locale.US, "%,.0f", bill.grandTotal)}", 430f, textY, paint)
                
                // Col 8: PAID
                paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
                // Amounts right-align to x 430, 495 and 560, the same anchors as the header
                // labels.
                drawRightAlignedText(canvas, "₹${String.format(Locale.US, "%,.0f", bill.paidAmount)}", 495f, textY, paint)
                
                // Col 9: DUE (Udhar)
                if (bill.balanceAmount > 0.0) {
                    // Only a positive balance prints in amber bold. Zero or negative balances
                    // print the word Paid in green, keeping the normal typeface set for the PAID
                    // column.
                    paint.color = Color.rgb(180, 83, 9) // Amber orange
                    paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                    drawRightAlignedText(canvas, "₹${String.format(Locale.US, "%,.0f", bill.balanceAmount)}", 560f, textY, paint)
                } else {
                    paint.color = Color.rgb(4, 120, 87) // Mint green
                    drawRightAlignedText(canvas, "Paid", 560f, textY, paint)
                }
                
                currentY += 18f
                currentBillIndex++
                billsWrittenOnPage++
            }
            
            // Draw Page Footer
            drawPageFooter(canvas, pageNum, pageCount, shopName, paint)
            
            // The footer is drawn before finishPage, since the canvas of a finished page can no
            // longer be drawn on.
            pdfDocument.finishPage(page)
        }
        
        // writeTo runs once, after every page is finished; use closes the file stream, while the
        // document itself is closed in finally.
        FileOutputStream(pdfFile).use { output ->
            pdfDocument.writeTo(output)
        }
        } finally {
            pdfDocument.close()
        }
    }

    /**
     * Draws the green header strip and column labels at topY using the same x anchors as each bill
     * row. It leaves the paint in FILL style with white bold 6.8-point text, which the caller
     * overrides before drawing rows.
     */
    private fun drawBillTableHeader(canvas: Canvas, topY: Float, paint: Paint) {
        val leftMargin = 28f
        val contentWidth = 539f
        val rowHeight = 18f
        
        paint.apply {
            style = Paint.Style.FILL
            color = Color.rgb(4, 120, 87)
        }
        canvas.drawRect(leftMargin, topY, leftMargin + contentWidth, topY + rowHeight, paint)
        
        paint.apply {
            color = Color.WHITE
            textSize = 6.8f
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
        // The baseline sits 6 points above the strip's bottom, which puts the 6.8-point labels
        // roughly in the middle of the 18-point row.
        val textY = topY + rowHeight - 6f
        
        // Col 1: #
        drawCenteredText(canvas, "#", 38f, textY, paint)
        
        // Col 2: INVOICE #
        canvas.drawText("INVOICE #", 54f, textY, paint)
        
        // Col 3: DATE
        canvas.drawText("DATE", 125f, textY, paint)
        
        // Col 4: FARMER NAME
        canvas.drawText("FARMER NAME", 180f, textY, paint)
        
        // Col 5: VILLAGE
        canvas.drawText("VILLAGE", 268f, textY, paint)
        
        // Col 6: MODE
        canvas.drawText("MODE", 330f, textY, paint)
        
        // TOTAL
        drawRightAlignedText(canvas, "TOTAL (₹)", 430f, textY, paint)
        
        // PAID
        drawRightAlignedText(canvas, "PAID (₹)", 495f, textY, paint)
        
        // UDHAR
        drawRightAlignedText(canvas, "UDHAR (₹)", 560f, textY, paint)
    }

    /**
     * Draws a rule 40 points above the page bottom and the footer text 30 points above it, aligned
     * to the 28-point side margins; the total comes from the caller's precomputed pageCount.
     */
    private fun drawPageFooter(canvas: Canvas, page: Int, totalPages: Int, shopName: String, paint: Paint) {
        val leftMargin = 28f
        val pageHeight = 842f
        val pageWidth = 595f
        
        paint.apply {
            style = Paint.Style.STROKE
            color = Color.rgb(226, 232, 240)
            strokeWidth = 0.6f
        }
        canvas.drawLine(leftMargin, pageHeight - 40f, pageWidth - leftMargin, pageHeight - 40f, paint)
        
        paint.apply {
            style = Paint.Style.FILL
            textSize = 6.5f
            color = Color.rgb(100, 116, 139)
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        }
        canvas.drawText("Krushi OS Enterprise Billing Engine • $shopName", leftMargin, pageHeight - 30f, paint)
        
        val footerText = "Page $page of $totalPages"
        drawRightAlignedText(canvas, footerText, pageWidth - leftMargin, pageHeight - 30f, paint)
    }

    /**
     * measureText uses the paint's current size and typeface, so those must be set before the
     * call; x marks the right edge of the text.
     */
    private fun drawRightAlignedText(canvas: Canvas, text: String, x: Float, y: Float, paint: Paint) {
        val textWidth = paint.measureText(text)
        canvas.drawText(text, x - textWidth, y, paint)
    }

    /**
     * x marks the centre of the text; the # column centres its numbers on x 38.
     */
    private fun drawCenteredText(canvas: Canvas, text: String, x: Float, y: Float, paint: Paint) {
        val textWidth = paint.measureText(text)
        canvas.drawText(text, x - textWidth / 2f, y, paint)
    }

    /**
     * Removes one character at a time from the end until the text fits maxWidth under the current
     * paint, so the cost grows with the number of characters dropped; an empty string simply draws
     * nothing.
     */
    private fun drawTruncatedText(canvas: Canvas, text: String, x: Float, y: Float, maxWidth: Float, paint: Paint) {
        var currentText = text
        while (currentText.isNotEmpty() && paint.measureText(currentText) > maxWidth) {
            currentText = currentText.dropLast(1)
        }
        // When characters were removed and more than three remain, two more are dropped and ".."
        // appended, so "Abcdefghij" cut to "Abcdefg" becomes "Abcde..". Text that already fits, or
        // is cut down to three characters or fewer, is drawn without dots.
        val finalStr = if (currentText.length < text.length && currentText.length > 3) "${currentText.dropLast(2)}.." else currentText
        canvas.drawText(finalStr, x, y, paint)
    }

    /**
     * Doubles every double quote so the value can sit inside a quoted CSV cell: a"b becomes a""b.
     * Callers add the surrounding quotes themselves.
     */
    private fun escapeCsv(value: String): String {
        return value.replace("\"", "\"\"")
    }

    /**
     * Opens a compiled PDF document in an external viewer app.
     */
    fun openPdfDocument(context: Context, file: File): Boolean {
        // The authority is the package name plus ".fileprovider". getUriForFile throws
        // IllegalArgumentException when the file lies outside the provider's configured paths, and
        // that exception lands in the generic catch below.
        return try {
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            // A read grant on the URI lets the viewer open the app-specific file; NEW_TASK lets
            // startActivity work from a non-Activity context.
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/pdf")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            // No installed app handles a PDF view intent, so the user is told the file also went
            // to Downloads and false is returned.
            Log.w(TAG, "No PDF viewer app found: ${e.message}")
            // Toast.makeText needs a thread with a Looper, so this function has to be called on
            // the main thread rather than inside the IO-dispatched generators.
            Toast.makeText(
                context,
                "📥 Shop Report PDF saved to Downloads (${file.name}). Please install a PDF reader.",
                Toast.LENGTH_LONG
            ).show()
            false
        } catch (e: Exception) {
            Log.e(TAG, "Failed to open PDF: ${e.message}", e)
            Toast.makeText(context, "Could not open PDF: ${e.message}", Toast.LENGTH_SHORT).show()
            false
        }
    }

    /**
     * Opens csv report directly into excel or share.
     */
    fun openExcelDocument(context: Context, file: File): Boolean {
        // Tries a direct view of the CSV first. When no app handles it, or any other error occurs,
        // it falls back to the share sheet and returns the result of that call.
        return try {
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "text/csv")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            shareReportFile(context, file, "text/csv", "Krushi Kendra Shop Report Excel")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to open Excel directly: ${e.message}", e)
            shareReportFile(context, file, "text/csv", "Krushi Kendra Shop Report Excel")
        }
    }

    /**
     * Shares the generated file via the Android share sheet.
     */
    fun shareReportFile(context: Context, file: File, mimeType: String, title: String): Boolean {
        return try {
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
            // The read grant stays on the inner send intent that carries the stream URI, while
            // NEW_TASK goes on the chooser, which is the intent actually started.
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = mimeType
                putExtra(Intent.EXTRA_SUBJECT, title)
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            val chooser = Intent.createChooser(intent, "Share Report via...").apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(chooser)
            true
        } catch (e: Exception) {
            // Returns false instead of throwing, so the fallback in openExcelDocument never lets
            // an exception escape.
            Log.e(TAG, "Error sharing file: ${e.message}", e)
            false
        }
    }

    /**
     * Copies a generated file to the public Downloads folder.
     */
    private fun saveToPublicDownloads(context: Context, file: File, mimeType: String) {
        // Any failure is logged as a warning and swallowed, because the app-specific file already
        // exists and is what the generators return.
        try {
            // Below Android 10 the file is copied straight into the shared Downloads folder. From
            // Android 10 on, a MediaStore Downloads entry is created and written through the
            // content resolver.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                @Suppress("DEPRECATION")
                val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                if (!downloadsDir.exists()) {
                    // If the folder cannot be created, the copy is skipped without a log entry.
                    if (!downloadsDir.mkdirs()) return
                }
                val publicFile = File(downloadsDir, file.name)
                // overwrite = true replaces a same-named file; because names carry a timestamp,
                // that only happens for exports made in the same second.
                file.copyTo(publicFile, overwrite = true)
                // The media scan makes the copy visible to other apps and file browsers without
                // waiting for a later rescan.
                MediaScannerConnection.scanFile(context, arrayOf(publicFile.absolutePath), arrayOf(mimeType), null)
            } else {
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                    put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }
                val resolver = context.contentResolver
                // insert returns null when the entry cannot be created; nothing is then copied and
                // no log line is written.
                val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
                if (uri != null) {
                    resolver.openOutputStream(uri)?.use { outStream ->
                        FileInputStream(file).use { inStream ->
                            inStream.copyTo(outStream)
                        }
                    }
                    Log.i(TAG, "Saved copy to public Downloads: ${file.name}")
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to save to public Downloads: ${e.message}")
        }
    }
}
