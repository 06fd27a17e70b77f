/*
 * Builds inventory stock statements as a CSV file or a paginated A4 PDF, and then opens, shares or
 * copies the result to public Downloads. The CSV path and the database PDF path each load every
 * product once with getAllProductsSync. They classify stock with the same
 * quantity-versus-reorder-level rules and total the valuation as quantity × selling price.
 * convertCsvToPdf reads back the column layout that generateStockStatementCsv writes, so the
 * writer and the parser must change together. Both PDF paths build StatementItem rows and hand
 * them to renderItemsToPdf, which draws every page with one shared Paint. Export functions run on
 * Dispatchers.IO, write into the app's external "exports" directory and return a Result holding an
 * ExportSummary, or the caught exception.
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
import android.text.TextPaint
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shop.agrix.pos.data.local.AgrixDatabase

object InventoryExportService {

    /**
     * Log tag shared by every log call in this object.
     */
    private const val TAG = "InventoryExport"

    /**
     * Exports the current product inventory state as a complete Stock Statement CSV report.
     * Includes:
     * - Sr No, Item Name, Brand, HSN Code, Category, Batch Number, Expiry Date, Qty, Unit, Selling Price, Stock Valuation (Qty * Selling Price), Status.
     * Appends grand totals: total stock valuation and total stock batches.
     * Saves to external app files and returns file + summary stats.
     */
    suspend fun generateStockStatementCsv(
        context: Context,
        database: AgrixDatabase,
        shopName: String,
        shopId: String
    ): Result<ExportSummary> = withContext(Dispatchers.IO) {
        // Any exception from the DAO, the directory or the writer is caught below and returned as
        // Result.failure instead of being thrown to the caller.
        try {
            // Loads the whole product list in one call; each element carries a product plus an
            // optional brand and category, which the row code below reads.
            val products = database.productDao().getAllProductsSync()

            // The file-name timestamp has minute precision and follows the device locale; the
            // human-readable timestamp inside the file is formatted separately.
            val date = SimpleDateFormat("yyyyMMdd_HHmm", Locale.getDefault())
                .format(Date())
            
            // Files go into the app-specific external files directory under "exports"; the mkdirs
            // result is not checked, so a failed mkdir shows up as a write exception caught below.
            val exportDir = File(context.getExternalFilesDir(null), "exports")
            if (!exportDir.exists()) exportDir.mkdirs()

            // Spaces and slashes are replaced. The timestamp has minute resolution, so a second export
            // for the same shop within a minute reuses the name and overwrites the earlier file.
            val safeKendraName = shopName.replace(" ", "_").replace("/", "_").lowercase()
            val fileName = "agrix_stock_statement_${safeKendraName}_$date.csv"
            val file = File(exportDir, fileName)

            // These counters are updated inside the write loop, so the returned summary matches
            // exactly the rows written.
            var totalValuation = 0.0
            var lowStockCount = 0
            var outOfStockCount = 0
            var totalBatches = 0

            // use closes the writer even when a row write throws; the partly written file is then
            // left in place, because the catch below does not delete it.
            file.bufferedWriter().use { writer ->
                // Header
                writer.write("KRUSHI SEVA KENDRA • INVENTORY STOCK STATEMENT\n")
                // The shop name is escaped and quoted because it may hold commas or quotes.
                // convertCsvToPdf later reads field 1 of this line back as the shop name.
                writer.write("Shop:,\"${escapeCsv(shopName)}\",ID:,$shopId\n")
                // The blank line that follows separates the preamble from the column header row
                // that convertCsvToPdf searches for by the text "sr no".
                writer.write("Date:,${SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())}\n\n")

                // Column headers
                writer.write("Sr No,Item Name,Brand,HSN Code,Category,Batch Number,Expiry Date,Qty,Unit,Selling Price (₹),Stock Valuation (₹),Status\n")

                // Sr No is the 1-based position in the DAO result, not a stored product id.
                products.forEachIndexed { index, product ->
                    totalBatches++
                    val prodValuation = product.product.quantity * product.product.sellingPrice
                    // For example, 12.5 units at 40.0 give a row valuation of 500.0, which is
                    // added to the grand total unrounded.
                    totalValuation += prodValuation

                    // The branches are tested in order and the first match wins. With reorderLevel
                    // 10, quantity 0 or below is OUT OF STOCK, 7 or 10 is LOW STOCK, 15 or 20 is
                    // ADEQUATE and 25 is HEALTHY. With reorderLevel 0, any positive quantity is
                    // HEALTHY.
                    val status = when {
                        product.product.quantity <= 0.0 -> {
                            outOfStockCount++
                            "OUT OF STOCK"
                        }
                        product.product.quantity <= product.product.reorderLevel -> {
                            lowStockCount++
                            "LOW STOCK"
                        }
                        // times(2) is the same doubled threshold that the PDF path writes as
                        // reorderLevel * 2.
                        product.product.quantity <= product.product.reorderLevel.times(2) -> "ADEQUATE"
                        else -> "HEALTHY"
                    }

                    // "Standard" is the placeholder that renderItemsToPdf hides when it appends
                    // the brand to the product name.
                    val brand = product.brand?.name ?: "Standard"
                    val category = product.category?.name ?: "Uncategorized"

                    // Each data row has twelve fields in header order, with status last;
                    // convertCsvToPdf needs at least twelve fields and reads the status from the
                    // final one. Valuation uses Locale.US so the decimal separator is always a dot
                    // and never splits the field.
                    writer.write(
                        "${index + 1},\"${escapeCsv(product.product.name)}\"," +
                        "\"${escapeCsv(brand)}\"," +
                        "\"${product.product.productCode ?: "N/A"}\"," +
                        "\"${escapeCsv(category)}\"," +
                        "\"${product.product.batchNumber ?: "N/A"}\"," +
                        "\"${product.product.expiryDate ?: "N/A"}\"," +
                        "${product.product.quantity}," +
                        "${product.product.unit ?: "pcs"}," +
                        "${product.product.sellingPrice}," +
                        "${String.format(Locale.US, "%.2f", prodValuation)}," +
                        "$status\n"
                    )
                }

                // Footer Grand Total
                writer.write("\n")
                // Ten leading commas put the label in the valuation column. %,.2f adds grouping,
                // so 1234567.5 prints as 1,234,567.50. Because the line starts with a comma, the
                // parser skips it.
                writer.write(",,,,,,,,,,GRAND TOTAL VALUATION: ₹${String.format(Locale.US, "%,.2f", totalValuation)}\n")
                // Every product row counts as one batch here, so this always equals the number of
                // rows written.
                writer.write(",,,,,,,,,,TOTAL BATCHES: $totalBatches Batches\n")
            }

            // Return summary structure
            Result.success(
                ExportSummary(
                    file = file,
                    totalProducts = products.size,
                    totalBatches = totalBatches,
                    totalValuation = totalValuation,
                    lowStockCount = lowStockCount,
                    outOfStockCount = outOfStockCount
                )
            )
        } catch (e: Exception) {
            // Logs with the stack trace and returns the exception to the caller rather than
            // rethrowing.
            Log.e(TAG, "CSV stock statement export failed: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Generates a highly professional, styled PDF Stock Statement directly from active database inventory state.
     */
    suspend fun exportStockStatementAsPdf(
        context: Context,
        database: AgrixDatabase,
        shopName: String,
        shopId: String,
        shopAddress: String? = null,
        shopPhone: String? = null,
        gstin: String? = null,
        fertilizerLicense: String? = null,
        pesticideLicense: String? = null,
        seedLicense: String? = null
    ): Result<ExportSummary> = withContext(Dispatchers.IO) {
        // Failures anywhere below, including inside renderItemsToPdf, are turned into
        // Result.failure.
        try {
            val productsWithDetails = database.productDao().getAllProductsSync()

            // Builds the same per-row values and fallbacks as the CSV export, but in memory, so
            // the renderer can lay out rows without a file.
            val statementItems = productsWithDetails.mapIndexed { idx, product ->
                val valuation = product.product.quantity * product.product.sellingPrice
                StatementItem(
                    srNo = idx + 1,
                    name = product.product.name,
                    brand = product.brand?.name ?: "Standard",
                    category = product.category?.name ?: "Uncategorized",
                    hsn = product.product.productCode ?: "N/A",
                    batchNumber = product.product.batchNumber ?: "N/A",
                    expiryDate = product.product.expiryDate ?: "N/A",
                    quantity = product.product.quantity,
                    unit = product.product.unit ?: "pcs",
                    sellingPrice = product.product.sellingPrice,
                    valuation = valuation,
                    status = when {
                        // The same ordered thresholds as the CSV export, so both outputs classify
                        // a product identically.
                        product.product.quantity <= 0.0 -> "OUT OF STOCK"
                        product.product.quantity <= product.product.reorderLevel -> "LOW STOCK"
                        product.product.quantity <= product.product.reorderLevel * 2 -> "ADEQUATE"
                        else -> "HEALTHY"
                    }
                )
            }

            // Totals are derived from the built rows after the mapping instead of by counters, so
            // they cannot drift from what is drawn.
            val totalValuation = statementItems.sumOf { it.valuation }
            // One row per product, so batches always equal totalProducts in this path.
            val totalBatches = statementItems.size
            // Counts match on the exact status strings set above; ADEQUATE and HEALTHY rows fall
            // into neither count.
            val lowStockCount = statementItems.count { it.status == "LOW STOCK" }
            val outOfStockCount = statementItems.count { it.status == "OUT OF STOCK" }

            // Uses the same naming scheme as the CSV with a .pdf extension, so a CSV and a PDF
            // exported in the same minute share a base name but do not overwrite each other.
            val date = SimpleDateFormat("yyyyMMdd_HHmm", Locale.getDefault()).format(Date())
            val exportDir = File(context.getExternalFilesDir(null), "exports")
            if (!exportDir.exists()) exportDir.mkdirs()

            val safeKendraName = shopName.replace(" ", "_").replace("/", "_").lowercase()
            val pdfFileName = "agrix_stock_statement_${safeKendraName}_$date.pdf"
            val pdfFile = File(exportDir, pdfFileName)

            // This one timestamp is reused by the page header, the running headers and every
            // footer.
            val readableDate = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())

            // Render stock statement items directly to PDF
            renderItemsToPdf(
                pdfFile, statementItems, shopName, shopId, readableDate, 
                shopAddress, shopPhone, gstin, fertilizerLicense, pesticideLicense, seedLicense,
                totalValuation, totalBatches, lowStockCount, outOfStockCount
            )

            // totalProducts and totalBatches are both the row count here.
            Result.success(
                ExportSummary(
                    file = pdfFile,
                    totalProducts = productsWithDetails.size,
                    totalBatches = totalBatches,
                    totalValuation = totalValuation,
                    lowStockCount = lowStockCount,
                    outOfStockCount = outOfStockCount
                )
            )
        } catch (e: Exception) {
            // The PDF may have been partly written before the failure; it is not removed.
            Log.e(TAG, "Failed to write PDF stock statement from database: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Post-export engine: parses a written stock statement CSV file, calculates low-stock, valuations, & batches,
     * and draws formatted statement PDF directly without re-querying database.
     */
    suspend fun convertCsvToPdf(
        context: Context,
        csvFile: File,
        shopName: String,
        shopId: String,
        shopAddress: String? = null,
        shopPhone: String? = null,
        gstin: String? = null,
        fertilizerLicense: String? = null,
        pesticideLicense: String? = null,
        seedLicense: String? = null
    ): Result<ExportSummary> = withContext(Dispatchers.IO) {
        // Catches I/O errors from reading the CSV and any error thrown by the renderer.
        try {
            // A missing file returns a failure directly without logging, unlike the caught errors
            // below.
            if (!csvFile.exists()) {
                return@withContext Result.failure(IllegalArgumentException("CSV file does not exist at path: ${csvFile.absolutePath}"))
            }

            // Read the statement rows from the CSV
            val lines = csvFile.bufferedReader().readLines()
            // Holds the rows that parse successfully; malformed lines are dropped rather than
            // failing the whole conversion.
            val items = mutableListOf<StatementItem>()
            // -1 means no header was found, and scanning then starts at the first line.
            var headerRowIdx = -1

            // Only the first matching line is taken as the column header; the preamble lines
            // written by the CSV export never match.
            for ((index, line) in lines.withIndex()) {
                val lower = line.lowercase()
                // The match is case-insensitive: either "sr no" anywhere, or both "item name" and
                // "category" on the same line.
                if (lower.contains("sr no") || (lower.contains("item name") && lower.contains("category"))) {
                    headerRowIdx = index
                    break
                }
            }

            // Starts just after the header row; when no header was found this is 0, and preamble
            // lines are then rejected by the twelve-field check.
            var idx = headerRowIdx + 1
            while (idx < lines.size) {
                val line = lines[idx]
                // Skips blank lines, lines starting with a comma (the footer rows the CSV export
                // writes) and any line carrying the total labels.
                if (line.isBlank() || line.startsWith(",") || line.contains("GRAND TOTAL VALUATION") || line.contains("TOTAL BATCHES:")) {
                    idx++
                    continue
                }
                // parseCsvLine removes the quotes and undoes doubled quotes, so fields come back
                // as the values escapeCsv was given.
                val fields = parseCsvLine(line)
                // Rows with fewer than twelve fields are ignored without a log entry; the preamble
                // lines have four fields or fewer.
                if (fields.size >= 12) {
                    // Per-row try, so a single bad line is logged and skipped without stopping the
                    // loop.
                    try {
                        // Positional reads follow the layout written by generateStockStatementCsv:
                        // 0 Sr No, 1 name, 2 brand, 3 HSN, 4 category, 5 batch, 6 expiry, 7 qty, 8
                        // unit, 9 rate, 10 valuation, 11 status.
                        val name = fields[1]
                        val brand = fields[2]
                        
                        // quantity is at index 7, or 6 in older files
                        val qtyText = fields.getOrNull(7)?.toDoubleOrNull() 
                            ?: fields.getOrNull(6)?.toDoubleOrNull() 
                            ?: 0.0
                            
                        // The first of field 9 or field 10 that parses as a number is used as the
                        // rate, or 0.0 if neither does.
                        val sellingPrice = fields.getOrNull(9)?.toDoubleOrNull()
                            ?: fields.getOrNull(10)?.toDoubleOrNull()
                            ?: 0.0

                        // If batch/unit columns are missing or shifted due to older CSV versions, handle defensively
                        val batchNum = fields.getOrNull(5) ?: fields.getOrNull(4) ?: "N/A"
                        // In the generated layout field 6 is the expiry date and field 5 the batch
                        // number.
                        val expiry = fields.getOrNull(6) ?: fields.getOrNull(5) ?: "N/A"

                        // Sr No falls back to 0 when field 0 is not an integer. Valuation is
                        // recomputed as qty × rate instead of being read from field 10, so qty
                        // 12.5 and rate 40.0 give 500.0. The status text is taken from the last
                        // field as written.
                        items.add(StatementItem(
                            srNo = fields[0].toIntOrNull() ?: 0,
                            name = name,
                            brand = brand,
                            category = fields[4],
                            hsn = fields[3],
                            batchNumber = batchNum,
                            expiryDate = expiry,
                            quantity = qtyText,
                            unit = fields.getOrNull(8) ?: "pcs",
                            sellingPrice = sellingPrice,
                            valuation = qtyText * sellingPrice,
                            status = fields.last()
                        ))
                    } catch (e: Exception) {
                        // Only a warning is logged; the row is simply missing from the PDF and
                        // from every total.
                        Log.w(TAG, "Malformed line skipped during CSV parsing: ${e.message}")
                    }
                }
                idx++
            }

            // Extract shop name from header rows of CSV
            var parsedShopName = "Krushi Seva Kendra"
            // Checks only the first three lines, and a later match overwrites an earlier one. In a
            // generated file the title line has a single field and fails the size check, so the
            // name comes from field 1 of the "Shop:" line.
            lines.take(3).forEach { line ->
                val lower = line.lowercase()
                // The match is case-insensitive, so any of the first three lines containing
                // "kendra" with at least two fields also supplies a name.
                if (lower.contains("shop:") || lower.contains("kendra")) {
                    val parts = parseCsvLine(line)
                    if (parts.size > 1) {
                        // The name as parsed, without the doubled quotes escapeCsv added.
                        parsedShopName = parts[1]
                    }
                }
            }

            // The default above is non-empty, so the shopName parameter is used only when the
            // parsed name is empty or exactly "Filters".
            val finalShopName = if (parsedShopName.isNotEmpty() && parsedShopName != "Filters") parsedShopName else shopName

            // Compute summary statistics
            val totalValuation = items.sumOf { it.valuation }
            // Counts depend on the status text in the CSV matching these strings exactly;
            // ADEQUATE, HEALTHY and any other text count in neither.
            val lowStockCount = items.count { it.status == "LOW STOCK" }
            val outOfStockCount = items.count { it.status == "OUT OF STOCK" }
            // Item and batch totals are both the number of parsed rows.
            val totalItems = items.size
            val totalBatches = items.size // representing rows

            // The PDF is written to a new file in the exports directory; the source CSV is not
            // modified.
            val date = SimpleDateFormat("yyyyMMdd_HHmm", Locale.getDefault()).format(Date())
            val exportDir = File(context.getExternalFilesDir(null), "exports")
            if (!exportDir.exists()) exportDir.mkdirs()

            // The file name uses the shop name read from the CSV when one was found, not the
            // parameter.
            val safeKendraName = finalShopName.replace(" ", "_").replace("/", "_").lowercase()
            val pdfFileName = "agrix_stock_statement_${safeKendraName}_${date}.pdf"
            val pdfFile = File(exportDir, pdfFileName)

            // The PDF shows the conversion time, not the timestamp stored in the CSV preamble.
            val readableDate = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())

            // Render to PDF
            renderItemsToPdf(
                pdfFile, items, finalShopName, shopId, readableDate, 
                shopAddress, shopPhone, gstin, fertilizerLicense, pesticideLicense, seedLicense,
                totalValuation, totalBatches, lowStockCount, outOfStockCount
            )

            // Summary values reflect only the rows that parsed, not the original database state.
            Result.success(
                ExportSummary(
                    file = pdfFile,
                    totalProducts = totalItems,
                    totalBatches = totalBatches,
                    totalValuation = totalValuation,
                    lowStockCount = lowStockCount,
                    outOfStockCount = outOfStockCount
                )
            )
        } catch (e: Exception) {
            // Logs with the stack trace and returns the failure to the caller.
            Log.e(TAG, "Failed to write PDF stock statement from CSV: ${e.message}", e)
            Result.failure(e)
        }
    }

    /**
     * Result payload of all three export functions: the written file plus the totals shown in the
     * report. In every shown export path totalProducts and totalBatches are the same row count.
     */
    data class ExportSummary(
        val file: File,
        val totalProducts: Int,
        val totalBatches: Int,
        val totalValuation: Double,
        val lowStockCount: Int,
        val outOfStockCount: Int = 0
    )

    /**
     * One drawn table row. hsn, batchNumber and expiryDate already hold their "N/A" fallbacks. The
     * status text selects the badge and feeds the low and out-of-stock counts; constructor calls
     * use named arguments because category comes before brand here.
     */
    internal data class StatementItem(
        val srNo: Int,
        val name: String,
        val category: String,
        val brand: String,
        val hsn: String,
        val batchNumber: String,
        val expiryDate: String,
        val quantity: Double,
        val unit: String,
        val sellingPrice: Double,
        val valuation: Double,
        val status: String
    )

    /**
     * Draws the statement on A4 pages: a full header and summary box on page one, a striped table
     * that breaks onto continuation pages, then a grand-total row, signature lines and a footer on
     * the last page. Totals are drawn as passed in and are not recomputed from items. Throws on
     * any write failure, and the callers catch it.
     */
    internal fun renderItemsToPdf(
        pdfFile: File,
        items: List<StatementItem>,
        shopName: String,
        shopId: String,
        readableDate: String,
        shopAddress: String?,
        shopPhone: String?,
        gstin: String?,
        fertilizerLicense: String?,
        pesticideLicense: String?,
        seedLicense: String?,
        totalValuation: Double,
        totalBatches: Int,
        lowStockCount: Int,
        outOfStockCount: Int
    ) {
        /**
         * 595 × 842 points is A4 at 72 points per inch; the 28-point side margins give a content
         * width of 567 − 28 = 539.
         */
        val pageWidth = 595 // A4
        val pageHeight = 842
        val contentLeft = 28f
        val contentRight = 567f
        val topMargin = 72f
        /**
         * 842 − 62 = 780: a row may end at y 780 at most, leaving room for the footer line drawn
         * at y 812.
         */
        val bottomMargin = pageHeight - 62f

        // Compute total items & stock metrics
        val totalProducts = items.size

        /**
         * Each started page must be finished before the next one starts; the document is closed in
         * the finally at the end.
         */
        val document = PdfDocument()
        /**
         * A single Paint is mutated throughout, and the helpers change it too. Each drawing step
         * therefore sets the style, color, size and typeface it needs first, and reordering steps
         * can change how text looks.
         */
        val paint = Paint().apply { isAntiAlias = true }
        var currentY = topMargin
        var pageNum = 1
        /**
         * The page count is computed before drawing because "Page X of Y" is written on each page
         * as it finishes. calculateTotalPages has to model this same layout.
         */
        val totalPageCount = calculateTotalPages(items.size)

        /**
         * Page numbers are 1-based and increase by one for each new page.
         */
        var pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNum).create()
        var page = document.startPage(pageInfo)
        var canvas = page.canvas

        // --- 1. Header Banners (Mint green background, white Bold texts) ---
        // Top Banner Rect
        paint.style = Paint.Style.FILL
        paint.color = Color.rgb(6, 78, 59) // Dark Emerald
        /**
         * The banner band spans y 24 to 68 with 6-point rounded corners; the title text below sits
         * on baselines 44 and 58 inside it.
         */
        canvas.drawRoundRect(contentLeft, 24f, contentRight, 68f, 6f, 6f, paint)

        // Kendra Name & Titles
        paint.color = Color.WHITE
        paint.textSize = 11f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        canvas.drawText("KRUSHI SEVA KENDRA • INVENTORY STOCK STATEMENT", contentLeft + 10f, 44f, paint)

        paint.color = Color.rgb(167, 243, 208) // Emerald 200
        paint.textSize = 7.5f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        canvas.drawText("Official Stock Valuation & Compliance Audit Report", contentLeft + 10f, 58f, paint)

        // Report Tag Details
        paint.color = Color.WHITE
        paint.textSize = 9f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        /**
         * Right alignment measures text with the current paint, so the size and typeface must
         * already be set.
         */
        drawRightAlignedText(canvas, "AgriX Krushi OS", contentRight - 10f, 44f, paint)
        
        paint.color = Color.rgb(167, 243, 208)
        paint.textSize = 7.5f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        drawRightAlignedText(canvas, "Verified Statement", contentRight - 10f, 58f, paint)

        // --- 2. Shop Details (Side-by-Side) ---
        paint.color = Color.rgb(17, 24, 39) // Dark Gray
        paint.textSize = 13f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        /**
         * The shop name is drawn at full length in 13-point bold, on the same baseline as the
         * right-aligned date.
         */
        canvas.drawText(shopName, contentLeft, 84f, paint)

        paint.textSize = 7.5f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        drawRightAlignedText(canvas, "Date: $readableDate", contentRight, 84f, paint)

        // Shop Address & Contact
        val addressParts = mutableListOf<String>()
        if (!shopAddress.isNullOrBlank()) addressParts.add(shopAddress)
        if (!shopPhone.isNullOrBlank()) addressParts.add("Ph: $shopPhone")
        /**
         * With both present, address and phone are joined as "address • Ph: phone"; with neither,
         * a fixed caption is shown.
         */
        val addressLine = if (addressParts.isNotEmpty()) addressParts.joinToString(" • ") else "Krushi Seva Kendra"

        paint.textSize = 7.5f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        paint.color = Color.rgb(75, 85, 99) // gray
        /**
         * Capped at 360 points so a long address is ellipsized before it reaches the right-aligned
         * Kendra ID.
         */
        drawTruncatedText(canvas, addressLine, contentLeft, 96f, 360f, paint)
        drawRightAlignedText(canvas, "Kendra ID: $shopId", contentRight, 96f, paint)

        // Licenses Line
        val licensesList = mutableListOf<String>()
        if (!gstin.isNullOrBlank()) licensesList.add("GSTIN: $gstin")
        if (!fertilizerLicense.isNullOrBlank()) licensesList.add("Fert: $fertilizerLicense")
        if (!pesticideLicense.isNullOrBlank()) licensesList.add("Pest: $pesticideLicense")
        if (!seedLicense.isNullOrBlank()) licensesList.add("Seed: $seedLicense")
        /**
         * Only non-blank licence values are listed, separated by " | ", and the line is capped at
         * 400 points so it stays clear of the status text.
         */
        val licenseLine = if (licensesList.isNotEmpty()) licensesList.joinToString(" | ") else "Valid Kendra License Active"

        paint.textSize = 7f
        paint.color = Color.rgb(107, 114, 128)
        drawTruncatedText(canvas, licenseLine, contentLeft, 108f, 400f, paint)

        // Right side: Status
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.color = Color.rgb(4, 120, 87) // green-700
        drawRightAlignedText(canvas, "Status: LIVE INVENTORY", contentRight, 108f, paint)

        // --- 3. Summary Overview Box (Mint box) ---
        val summaryY = 116f
        /**
         * The summary box spans y 116 to 154. Its fill is drawn first and the stroke second, so
         * the border stays visible.
         */
        val summaryHeight = 38f
        
        paint.style = Paint.Style.FILL
        paint.color = Color.rgb(240, 253, 244) // green-50
        canvas.drawRoundRect(contentLeft, summaryY, contentRight, summaryY + summaryHeight, 5f, 5f, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 0.8f
        paint.color = Color.rgb(187, 247, 208) // green-200
        canvas.drawRoundRect(contentLeft, summaryY, contentRight, summaryY + summaryHeight, 5f, 5f, paint)

        paint.style = Paint.Style.FILL

        // Total Products
        paint.textSize = 6f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        paint.color = Color.rgb(4, 120, 87)
        /**
         * The five summary columns sit at x offsets 10, 112, 212 and 297 from the left margin, and
         * the valuation is right-aligned 10 points inside the right margin.
         */
        canvas.drawText("TOTAL PRODUCTS", contentLeft + 10f, summaryY + 12f, paint)
        paint.textSize = 9f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.color = Color.rgb(6, 95, 70)
        canvas.drawText("${totalProducts} Items", contentLeft + 10f, summaryY + 28f, paint)

        // Total Batches
        paint.textSize = 6f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        paint.color = Color.rgb(4, 120, 87)
        canvas.drawText("TOTAL BATCHES", contentLeft + 112f, summaryY + 12f, paint)
        paint.textSize = 9f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.color = Color.rgb(6, 95, 70)
        canvas.drawText("$totalBatches Batches", contentLeft + 112f, summaryY + 28f, paint)

        // Low Stock Items
        paint.textSize = 6f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        paint.color = Color.rgb(146, 64, 14)
        canvas.drawText("LOW STOCK", contentLeft + 212f, summaryY + 12f, paint)
        paint.textSize = 9f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        /**
         * Amber when at least one item is low, the neutral green when none is; the out-of-stock
         * figure follows the same pattern in red.
         */
        paint.color = if (lowStockCount > 0) Color.rgb(217, 119, 6) else Color.rgb(6, 95, 70)
        canvas.drawText("$lowStockCount Items", contentLeft + 212f, summaryY + 28f, paint)

        // Out of Stock Items
        paint.textSize = 6f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        paint.color = Color.rgb(153, 27, 27)
        canvas.drawText("OUT OF STOCK", contentLeft + 297f, summaryY + 12f, paint)
        paint.textSize = 9f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.color = if (outOfStockCount > 0) Color.rgb(220, 38, 38) else Color.rgb(6, 95, 70)
        canvas.drawText("$outOfStockCount Items", contentLeft + 297f, summaryY + 28f, paint)

        // Total Valuation
        paint.textSize = 6f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        paint.color = Color.rgb(4, 120, 87)
        drawRightAlignedText(canvas, "TOTAL STOCK VALUATION", contentRight - 10f, summaryY + 12f, paint)
        paint.textSize = 11f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.color = Color.rgb(6, 78, 59)
        /**
         * Locale.US fixes comma grouping and a dot decimal, so 98765.4 prints as ₹98,765.40 on any
         * device.
         */
        drawRightAlignedText(canvas, "₹" + String.format(Locale.US, "%,.2f", totalValuation), contentRight - 10f, summaryY + 29f, paint)

        /**
         * The table header then fills y 166 to 186, so the first row starts at 186, the same
         * starting value calculateTotalPages uses.
         */
        currentY = summaryY + summaryHeight + 12f // 166

        // --- 4. Table Header ---
        drawTableHeader(canvas, currentY, paint)
        currentY += 20f // table column header height

        // --- 5. Draw Rows ---
        val rowHeight = 20f

        /**
         * A row fits when its bottom is at or above 780. Page one holds rows starting at 186
         * through 746, which is 29 rows; a continuation page holds rows starting at 72 through
         * 752, which is 35 rows.
         */
        items.forEachIndexed { index, item ->
            // Page Overflow check
            if (currentY + rowHeight > bottomMargin) {
                // The footer must be drawn before finishPage, because the canvas cannot be used
                // after the page is finished.
                drawPageFooter(canvas, pageNum, totalPageCount, readableDate, paint)
                document.finishPage(page)
                pageNum++
                pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNum).create()
                page = document.startPage(pageInfo)
                canvas = page.canvas

                // Draw condensed header for all subsequent pages
                drawRunningHeader(canvas, shopName, readableDate, paint)
                // The running header band ends at 48 and the repeated table header covers 52 to
                // 72, so rows resume at 72.
                currentY = 72f // margin after condensed running header
            }

            // Stripe every second row
            if (index % 2 == 1) {
                // Odd indices (Sr No 2, 4, 6 …) get a background stripe, drawn before the text so
                // it stays underneath.
                paint.style = Paint.Style.FILL
                paint.color = Color.rgb(248, 250, 252) // gray-50
                canvas.drawRect(contentLeft, currentY, contentRight, currentY + rowHeight, paint)
            }

            // Draw crisp bottom border line (very light gray 0.5pt)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 0.5f
            paint.color = Color.rgb(229, 231, 235) // gray-200
            // The divider is drawn on the row's bottom edge, so the next row's stripe starts just
            // below it.
            canvas.drawLine(contentLeft, currentY + rowHeight, contentRight, currentY + rowHeight, paint)

            // Contents text
            paint.style = Paint.Style.FILL
            // Every cell in the row shares this baseline, 13.5 points below the row top.
            val textY = currentY + 13.5f

            // 1. Sr No
            paint.color = Color.rgb(107, 114, 128) // gray
            paint.textSize = 7f
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            // Cell x positions equal the absolute header positions in drawTableHeader, with 28 +
            // 11 = 39 for the centered "#", so both must be changed together.
            drawCenteredText(canvas, item.srNo.toString(), contentLeft + 11f, textY, paint)

            // 2. Product Name & Brand
            paint.color = Color.rgb(17, 24, 39) // dark gray
            paint.textSize = 7f
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            // The brand is shown in brackets unless it is blank or the "Standard" placeholder,
            // giving "name (brand)".
            val productDisplay = if (item.brand.isNotBlank() && item.brand != "Standard") {
                "${item.name} (${item.brand})"
            } else {
                item.name
            }
            // Name and brand together are ellipsized to 152 points so they stay clear of the
            // category column at offset 185.
            drawTruncatedText(canvas, productDisplay, contentLeft + 26f, textY, 152f, paint)

            // 3. Category
            paint.color = Color.rgb(75, 85, 99)
            paint.textSize = 6.5f
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            drawTruncatedText(canvas, item.category, contentLeft + 185f, textY, 50f, paint)

            // 4. Batch No
            paint.color = Color.rgb(55, 65, 81)
            paint.textSize = 6.5f
            drawTruncatedText(canvas, item.batchNumber, contentLeft + 240f, textY, 48f, paint)

            // 5. Expiry Date
            paint.color = Color.rgb(75, 85, 99)
            paint.textSize = 6.5f
            drawTruncatedText(canvas, item.expiryDate, contentLeft + 292f, textY, 44f, paint)

            // 6. Qty (Stock Unit)
            paint.color = Color.rgb(17, 24, 39)
            paint.textSize = 7f
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            // Whole quantities drop the decimals: 12.0 prints as "12", while 12.34 prints as
            // "12.3" with one decimal.
            val qtyFormatted = if (item.quantity % 1.0 == 0.0) item.quantity.toInt().toString() else String.format(Locale.US, "%.1f", item.quantity)
            drawRightAlignedText(canvas, "$qtyFormatted ${item.unit}", contentLeft + 386f, textY, paint)

            // 7. Selling Price (Rate)
            paint.color = Color.rgb(55, 65, 81)
            paint.textSize = 6.5f
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            // The rate is rounded to whole rupees, so 40.6 shows as ₹41, while the grand total
            // keeps two decimals.
            drawRightAlignedText(canvas, "₹${String.format(Locale.US, "%.0f", item.sellingPrice)}", contentLeft + 430f, textY, paint)

            // 8. Valuation
            paint.color = Color.rgb(17, 24, 39)
            paint.textSize = 7f
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            // The valuation is whole rupees with grouping, so 1234.4 shows as ₹1,234; the right
            // edge sits at x 510, where the grand total is also aligned.
            drawRightAlignedText(canvas, "₹${String.format(Locale.US, "%,.0f", item.valuation)}", contentLeft + 482f, textY, paint)

            // 9. Status Badge
            val badgeY = currentY + 3.5f
            // A 13-point badge starting 3.5 points below the row top leaves 3.5 points of padding
            // inside the 20-point row.
            val badgeH = 13f
            
            // Any status other than OUT OF STOCK or LOW STOCK, including ADEQUATE, HEALTHY or text
            // read from a CSV, gets the green "OK" badge.
            val (bgColor, textColor, badgeTxt) = when {
                item.status == "OUT OF STOCK" -> Triple(Color.rgb(254, 226, 226), Color.rgb(220, 38, 38), "OUT")
                item.status == "LOW STOCK" -> Triple(Color.rgb(254, 243, 199), Color.rgb(217, 119, 6), "LOW")
                else -> Triple(Color.rgb(209, 250, 229), Color.rgb(5, 150, 105), "OK")
            }
            
            paint.style = Paint.Style.FILL
            paint.color = bgColor
            // The badge spans x 520 to 560 and its label is centered at 540, matching the STATUS
            // header.
            canvas.drawRoundRect(contentRight - 47f, badgeY, contentRight - 7f, badgeY + badgeH, 3f, 3f, paint)
            
            paint.color = textColor
            paint.textSize = 6.5f
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            drawCenteredText(canvas, badgeTxt, contentRight - 27f, textY, paint)

            // Advances by the fixed row height; the overflow check at the top of the next
            // iteration uses the new value.
            currentY += rowHeight
        }

        // Draw Final Grand Total Row
        if (currentY + 72f > bottomMargin) {
            // The total row (22 points), the gap (18) and the signature text (28 points lower)
            // need about 68 points, so 72 are reserved. After 26 rows on page one currentY is 706
            // and the block fits; after 27 rows it is 726 and moves to a new page.
            drawPageFooter(canvas, pageNum, totalPageCount, readableDate, paint)
            document.finishPage(page)
            pageNum++
            pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNum).create()
            page = document.startPage(pageInfo)
            canvas = page.canvas
            drawRunningHeader(canvas, shopName, readableDate, paint)
            currentY = 72f
        }

        val totalRowY = currentY
        /**
         * The band spans 22 points, with emerald rules on its top and bottom edges.
         */
        val totalRowHeight = 22f
        
        paint.style = Paint.Style.FILL
        paint.color = Color.rgb(236, 253, 245) // emerald-50
        canvas.drawRect(contentLeft, totalRowY, contentRight, totalRowY + totalRowHeight, paint)
        
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f
        paint.color = Color.rgb(5, 150, 105) // emerald-600
        canvas.drawLine(contentLeft, totalRowY, contentRight, totalRowY, paint)
        /**
         * Bottom rule of the total band, drawn at the same stroke width as the top rule.
         */
        canvas.drawLine(contentLeft, totalRowY + totalRowHeight, contentRight, totalRowY + totalRowHeight, paint)

        paint.style = Paint.Style.FILL
        val totalTextY = totalRowY + 14.5f
        
        paint.textSize = 8f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.color = Color.rgb(6, 95, 70)
        /**
         * Starts at x 54, the left edge of the product column.
         */
        canvas.drawText("GRAND TOTAL VALUATION:", contentLeft + 26f, totalTextY, paint)
        
        paint.textSize = 7f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        paint.color = Color.rgb(4, 120, 87)
        /**
         * Shows the passed-in counts, which every caller sets to the same row count.
         */
        canvas.drawText("($totalProducts Items • $totalBatches Batches)", contentLeft + 167f, totalTextY, paint)
        
        paint.textSize = 9.5f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.color = Color.rgb(6, 78, 59)
        /**
         * 567 − 57 = 510 keeps the grand total's right edge in line with the valuation column.
         */
        drawRightAlignedText(canvas, "₹" + String.format(Locale.US, "%,.2f", totalValuation), contentRight - 57f, totalTextY, paint)
        
        currentY += totalRowHeight + 18f // space for signatures

        // --- 6. Footer Signatures Block ---
        val sigLineWidth = 150f
        /**
         * The left signature line runs from x 40 to 190 and the right one from 390 to 550.
         */
        val sigLeftX = contentLeft + 12f
        val sigRightX = contentRight - 177f
        val sigRightEndX = contentRight - 17f

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 0.8f
        paint.color = Color.rgb(209, 213, 219)
        
        // Signer left: Operator
        canvas.drawLine(sigLeftX, currentY + 16f, sigLeftX + sigLineWidth, currentY + 16f, paint)
        
        // Signer right: Kendra Owner/Manager
        canvas.drawLine(sigRightX, currentY + 16f, sigRightEndX, currentY + 16f, paint)

        paint.style = Paint.Style.FILL
        paint.textSize = 6.5f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        paint.color = Color.rgb(75, 85, 99)
        canvas.drawText("Prepared & Verified By: Operator", sigLeftX, currentY + 28f, paint)
        
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.color = Color.rgb(6, 95, 70)
        /**
         * Right-aligned to the end of the right signature line at x 550.
         */
        drawRightAlignedText(canvas, "Authorized Signatory & Kendra Seal", sigRightEndX, currentY + 28f, paint)

        // Draw final page footer
        drawPageFooter(canvas, pageNum, totalPageCount, readableDate, paint)

        /**
         * The last page is finished before writeTo, so every page ends up in the file.
         */
        document.finishPage(page)
        /**
         * The finally closes the document even when opening or writing the output stream throws;
         * the exception still reaches the caller's catch.
         */
        try {
            FileOutputStream(pdfFile).use { out ->
                document.writeTo(out)
            }
        } finally {
            document.close()
        }
    }

    /**
     * Opens the PDF in an external viewer through a content URI whose authority is the package
     * name plus ".fileprovider". It returns true once an activity has been started and false after
     * showing a toast on any failure. FileProvider throws when the file lies outside its
     * configured paths, and the generic catch handles that.
     */
    fun openPdfDocument(context: Context, file: File): Boolean {
        return try {
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "application/pdf")
                // Grants the viewer temporary read access to the content URI, since it cannot read
                // the app's files directly.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // NEW_TASK allows starting the viewer from a context that is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "No PDF viewer app found: ${e.message}")
            // Shown when no installed app handles application/pdf; the file itself is left in
            // place.
            Toast.makeText(context, "📥 Stock Statement PDF saved to Downloads folder (${file.name}). Please install a PDF reader.", Toast.LENGTH_LONG).show()
            false
        } catch (e: Exception) {
            Log.e(TAG, "Failed to open PDF: ${e.message}", e)
            Toast.makeText(context, "Could not open PDF: ${e.message}", Toast.LENGTH_LONG).show()
            false
        }
    }

    /**
     * Copies the PDF into public Downloads on a best-effort basis. Every failure is only logged,
     * and every path returns the original pdfFile, never the copy.
     */
    fun savePdfToDownloads(context: Context, pdfFile: File): File {
        try {
            // From Android 10 the copy goes through MediaStore, which needs no storage permission;
            // older versions write the public directory directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Downloads.DISPLAY_NAME, pdfFile.name)
                    put(MediaStore.Downloads.MIME_TYPE, "application/pdf")
                    put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                }
                // insert can return null, in which case nothing is copied and nothing is logged.
                val uri = context.contentResolver.insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    values
                )
                // The output stream may also be null, which likewise skips the copy without an
                // error.
                uri?.let { targetUri ->
                    context.contentResolver.openOutputStream(targetUri)?.use { out ->
                        pdfFile.inputStream().use { inp ->
                            inp.copyTo(out)
                        }
                    }
                    Log.i(TAG, "Saved copy of PDF to public Downloads via MediaStore: ${pdfFile.name}")
                }
            } else {
                // On these versions, writing the shared Downloads directory requires the storage
                // write permission; without it the copy throws and only a warning is logged.
                @Suppress("DEPRECATION")
                val downloadsDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
                )
                // Returns early only when the directory is missing and cannot be created.
                if (!downloadsDir.exists() && !downloadsDir.mkdirs()) {
                    return pdfFile
                }
                val copyFile = File(downloadsDir, pdfFile.name)
                // Replaces any same-named file already in Downloads.
                pdfFile.copyTo(copyFile, overwrite = true)
                // Asks the media scanner to index the copy so other apps can find it; there is no
                // completion callback.
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(copyFile.absolutePath),
                    arrayOf("application/pdf"),
                    null
                )
                Log.i(TAG, "Saved copy of PDF to public Downloads: ${copyFile.absolutePath}")
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to copy to public Downloads: ${e.message}")
        }
        return pdfFile
    }

    // --- Layout Helpers ---

    private fun drawTableHeader(canvas: Canvas, topY: Float, paint: Paint) {
        // Absolute coordinates equal the renderer's margins and column offsets (28, 54, 213, 268,
        // 320, 414, 458, 510, 540), and the bar is 20 points tall like a data row.
        paint.style = Paint.Style.FILL
        paint.color = Color.rgb(4, 120, 87) // green-700
        canvas.drawRect(28f, topY, 567f, topY + 20f, paint)
        
        paint.color = Color.WHITE
        paint.textSize = 7f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        val textY = topY + 13.5f
        
        drawCenteredText(canvas, "#", 39f, textY, paint)
        canvas.drawText("PRODUCT & BRAND", 54f, textY, paint)
        canvas.drawText("CATEGORY", 213f, textY, paint)
        canvas.drawText("BATCH", 268f, textY, paint)
        canvas.drawText("EXPIRY", 320f, textY, paint)
        
        drawRightAlignedText(canvas, "QTY (STOCK)", 414f, textY, paint)
        drawRightAlignedText(canvas, "RATE (₹)", 458f, textY, paint)
        drawRightAlignedText(canvas, "VALUATION (₹)", 510f, textY, paint)
        drawCenteredText(canvas, "STATUS", 540f, textY, paint)
    }

    /**
     * Drawn below the 780 content limit: the rule at y 812 and the text on baseline 824 on every
     * page.
     */
    private fun drawPageFooter(canvas: Canvas, currentPage: Int, totalPages: Int, readableDate: String, paint: Paint) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 0.5f
        paint.color = Color.rgb(229, 231, 235)
        canvas.drawLine(28f, 812f, 567f, 812f, paint)

        paint.style = Paint.Style.FILL
        paint.textSize = 6.5f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        paint.color = Color.rgb(156, 163, 175)
        canvas.drawText("AgriX Krushi OS • Official Inventory Valuation Statement • $readableDate", 28f, 824f, paint)
        
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.color = Color.rgb(75, 85, 99)
        drawRightAlignedText(canvas, "Page $currentPage of $totalPages", 567f, 824f, paint)
    }

    /**
     * Used on pages after the first: a mint band from y 24 to 48 plus the table header from 52 to
     * 72, where rows resume.
     */
    private fun drawRunningHeader(canvas: Canvas, shopName: String, readableDate: String, paint: Paint) {
        // Condensed header on page 2+
        paint.style = Paint.Style.FILL
        paint.color = Color.rgb(240, 253, 244) // mint
        canvas.drawRect(28f, 24f, 567f, 48f, paint)
        
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 0.5f
        paint.color = Color.rgb(187, 247, 208)
        canvas.drawRect(28f, 24f, 567f, 48f, paint)

        paint.style = Paint.Style.FILL
        paint.textSize = 8f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.color = Color.rgb(6, 95, 70)
        canvas.drawText("$shopName • Stock Statement (Continued)", 36f, 38f, paint)

        paint.textSize = 7f
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        paint.color = Color.rgb(4, 120, 87)
        drawRightAlignedText(canvas, "Date: $readableDate", 559f, 38f, paint)

        // Re-draw table header immediately below running header
        drawTableHeader(canvas, 52f, paint)
    }

    /**
     * The TextPaint copy measures with the current size and typeface. ellipsize returns the text
     * unchanged when it fits in maxWidth and otherwise cuts it with an ellipsis at the end.
     */
    private fun drawTruncatedText(canvas: Canvas, text: String, x: Float, y: Float, maxWidth: Float, paint: Paint) {
        val textPaint = TextPaint(paint)
        val ellipsized = TextUtils.ellipsize(text, textPaint, maxWidth, TextUtils.TruncateAt.END)
        canvas.drawText(ellipsized.toString(), x, y, paint)
    }

    /**
     * Text 40 points wide ending at 567 starts at 527; the result depends on the paint's current
     * size and typeface.
     */
    private fun drawRightAlignedText(canvas: Canvas, text: String, rightX: Float, y: Float, paint: Paint) {
        val textWidth = paint.measureText(text)
        canvas.drawText(text, rightX - textWidth, y, paint)
    }

    /**
     * Text 20 points wide centered at 540 starts at 530.
     */
    private fun drawCenteredText(canvas: Canvas, text: String, centerX: Float, y: Float, paint: Paint) {
        val textWidth = paint.measureText(text)
        canvas.drawText(text, centerX - textWidth / 2f, y, paint)
    }

    /**
     * Pre-computes the page count using the same row layout as renderItemsToPdf.
     */
    private fun calculateTotalPages(itemCount: Int): Int {
        // No items still produce one page. The constants mirror renderItemsToPdf: 186 is the first
        // row's top, 780 the bottom limit and 72 the continuation start. With 29 items the total
        // block spills onto page 2; with 30 items row 30 starts page 2 and the total fits, so both
        // give 2.
        if (itemCount == 0) return 1
        var pages = 1
        var currentY = 186f
        val rowHeight = 20f
        val bottomMargin = 780f

        for (i in 0 until itemCount) {
            if (currentY + rowHeight > bottomMargin) {
                pages++
                currentY = 72f 
            }
            currentY += rowHeight
        }

        // The same 72-point reservation the renderer checks before drawing the grand total.
        if (currentY + 72f > bottomMargin) {
            pages++
        }

        return pages
    }

    /**
     * Parses a CSV line correctly handling quotes, commas, and empty fields.
     */
    internal fun parseCsvLine(line: String): List<String> {
        // Splits on commas outside quotes and treats a doubled quote inside quotes as one literal
        // quote. For example, 1,"Urea ""46%""",x gives three fields: 1, Urea "46%" and x.
        val result = mutableListOf<String>()
        var current = StringBuilder()
        var inQuotes = false
        var i = 0
        while (i < line.length) {
            val c = line[i]
            // Any unescaped quote toggles quoted mode, whether or not it begins the field.
            if (c == '"') {
                if (inQuotes && i + 1 < line.length && line[i + 1] == '"') {
                    current.append('"')
                    i++ // skip escaped quote
                } else {
                    inQuotes = !inQuotes
                }
            } else if (c == ',' && !inQuotes) {
                // Fields are trimmed, so spaces at the edges of quoted values are removed too.
                result.add(current.toString().trim())
                current = StringBuilder()
            } else {
                current.append(c)
            }
            i++
        }
        // The final field is always added, so an empty line gives one empty field and a trailing
        // comma gives a trailing empty field.
        result.add(current.toString().trim())
        return result
    }

    /**
     * Launch the system share chooser to send the CSV report via
     * WhatsApp, Email or other apps.
     */
    fun shareStockStatement(context: Context, file: File, shopName: String): Boolean {
        // Opens the system share chooser for the file. It returns true once the chooser activity
        // starts and false, after logging, on any exception, including a FileProvider path error.
        return try {
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
            val intent = Intent(Intent.ACTION_SEND).apply {
                // The MIME type is always text/csv, whatever kind of file is passed in.
                type = "text/csv"
                putExtra(Intent.EXTRA_SUBJECT, "AgriX Stock Statement - $shopName")
                putExtra(Intent.EXTRA_TEXT, "🌾 AgriX Inventory Stock Statement for $shopName.\nAttached CSV is compatible with Microsoft Excel and Google Sheets.")
                // The file goes as a content URI in EXTRA_STREAM; the grant flag lets the
                // receiving app read it.
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(
                Intent.createChooser(intent, "Share Stock Statement (WhatsApp / Email / CA)").apply {
                    // Set on the chooser itself, because that is the intent passed to
                    // startActivity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
            true
        } catch (e: Exception) {
            Log.e(TAG, "Error launching share chooser: ${e.message}", e)
            false
        }
    }

    /**
     * Doubles embedded quotes so the value can be placed inside a quoted CSV field.
     */
    internal fun escapeCsv(value: String): String {
        // A value such as 5" pipe becomes 5"" pipe; callers add the surrounding quotes, and
        // parseCsvLine turns the doubled quote back into one.
        return value.replace("\"", "\"\"")
    }
}
