/*
 * Reads a CSV stock statement line by line on the IO dispatcher and rebuilds its rows as statement
 * items, picking up the report date and the TOTAL row's figures along the way. Rows count as items
 * only after a "Sr No" or "#" header row has been seen. Totals missing from the CSV fall back to
 * values computed from the parsed items. The items and totals are rendered to a PDF beside the
 * CSV, which is then copied to Downloads. Any exception is logged and returned as a failed Result.
 */
package shop.agrix.pos.data.backup

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Parses a generated CSV stock statement and converts it into a PDF file.
 */
suspend fun convertCsvToPdf(
    context: Context,
    csvFile: File,
    shopName: String,
    shopId: String,
    shopAddress: String,
    shopPhone: String,
    gstin: String,
    fertilizerLicense: String,
    pesticideLicense: String,
    seedLicense: String,
): Result<InventoryExportService.ExportSummary> = withContext(Dispatchers.IO) {
    try {
        val lines = csvFile.readLines(Charsets.UTF_8)
        val items = mutableListOf<InventoryExportService.StatementItem>()
        // Defaults to the current time and is replaced only if the CSV has a "Report Date:" row
        // with a value.
        var reportDateStr = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(Date())

        var parsedTotalBatches = 0
        var parsedTotalLowStock = 0
        var parsedTotalOutOfStock = 0
        var parsedGrandTotal = 0.0

        var inTable = false

        for (line in lines) {
            // Removes byte-order-mark characters anywhere in the line, not only at the start, so
            // the first label still matches.
            val cleanLine = line.replace("\uFEFF", "").trim()
            if (cleanLine.isBlank()) continue

            val columns = InventoryExportService.parseCsvLine(cleanLine)
            if (columns.isEmpty()) continue

            // Header fields
            if (columns[0].startsWith("Report Date:", ignoreCase = true) && columns.size >= 2) {
                reportDateStr = columns[1]
            }

            // Table column headers detection
            if (columns[0].equals("Sr No", ignoreCase = true) || columns[0].equals("#", ignoreCase = true)) {
                // Once set, this flag stays true, so any later row with eight or more columns is
                // treated as an item.
                inTable = true
                continue
            }

            // Read summary line details; unparsable values keep the previous totals
            if (columns[0].startsWith("TOTAL", ignoreCase = true)) {
                // The loop stops one column short so columns[i + 1] is always in range. For
                // example, a row of TOTAL, VALUATION, 1234.5 sets the grand total to 1234.5. A LOW
                // STOCK value here replaces the count that item rows have added so far, and later
                // item rows add to it.
                for (i in 0 until columns.size - 1) {
                    if (columns[i].contains("VALUATION", ignoreCase = true)) {
                        columns[i + 1].toDoubleOrNull()?.let { parsedGrandTotal = it }
                    } else if (columns[i].contains("BATCHES", ignoreCase = true)) {
                        columns[i + 1].toIntOrNull()?.let { parsedTotalBatches = it }
                    } else if (columns[i].contains("LOW STOCK", ignoreCase = true)) {
                        columns[i + 1].toIntOrNull()?.let { parsedTotalLowStock = it }
                    }
                }
                continue
            }

            // Add statement items
            if (inTable && columns.size >= 8) {
                // The size check only guarantees eight columns, so the unit, price, valuation and
                // status columns fall back to defaults when absent. A non-numeric serial becomes
                // the item's position in the list.
                val serial = columns.getOrNull(0)?.toIntOrNull() ?: (items.size + 1)
                val name = columns.getOrNull(1) ?: "Product"
                val brand = columns.getOrNull(2) ?: "General"
                val type = columns.getOrNull(3) ?: "Standard"
                val batch = columns.getOrNull(4) ?: "-"
                val mfgDate = columns.getOrNull(5) ?: "DEFAULT"
                val location = columns.getOrNull(6) ?: "N/A"
                val qty = columns.getOrNull(7)?.toDoubleOrNull() ?: 0.0
                val unit = columns.getOrNull(8) ?: "Unit"
                val price = columns.getOrNull(9)?.toDoubleOrNull() ?: 0.0
                // A missing or unparsable valuation is derived from quantity and price, for
                // example 4 × 250.0 = 1000.0.
                val valuation = columns.getOrNull(10)?.toDoubleOrNull() ?: (qty * price)
                var statusStr = columns.getOrNull(11)?.uppercase(Locale.ENGLISH) ?: "NORMAL"

                // Zero or negative quantity forces OUT OF STOCK even when the status says LOW. Any
                // status containing neither OUT nor LOW becomes IN STOCK.
                if (statusStr.contains("OUT") || qty <= 0.0) {
                    statusStr = "OUT OF STOCK"
                    parsedTotalOutOfStock++
                } else if (statusStr.contains("LOW")) {
                    statusStr = "LOW STOCK"
                    parsedTotalLowStock++
                } else {
                    statusStr = "IN STOCK"
                }

                items.add(
                    InventoryExportService.StatementItem(
                        serial,
                        name,
                        brand,
                        type,
                        batch,
                        mfgDate,
                        location,
                        qty,
                        unit,
                        price,
                        valuation,
                        statusStr
                    )
                )
            }
        }

        // A missing TOTAL row leaves this at 0.0, so the grand total becomes the sum of the item
        // valuations.
        val finalGrandTotal = if (parsedGrandTotal <= 0.0) {
            items.sumOf { it.valuation }
        } else {
            parsedGrandTotal
        }
        // Likewise, with no positive batch count the number of parsed items is used.
        val finalTotalBatches = if (parsedTotalBatches <= 0) items.size else parsedTotalBatches

        // Write the PDF next to the CSV, falling back to the app's external files dir
        val exportDir = csvFile.parentFile ?: context.getExternalFilesDir(null)
        // The PDF keeps the CSV's base name, so stock.csv becomes stock.pdf.
        val pdfFile = File(exportDir, "${csvFile.nameWithoutExtension}.pdf")

        InventoryExportService.renderItemsToPdf(
            pdfFile,
            items,
            shopName,
            shopId,
            reportDateStr,
            shopAddress,
            shopPhone,
            gstin,
            fertilizerLicense,
            pesticideLicense,
            seedLicense,
            finalGrandTotal,
            finalTotalBatches,
            parsedTotalLowStock,
            parsedTotalOutOfStock
        )

        // Copy into Downloads
        InventoryExportService.savePdfToDownloads(context, pdfFile)

        Log.i("InventoryExport", "Converted CSV to PDF successfully: ${pdfFile.absolutePath} (${pdfFile.length()} bytes)")

        Result.success(
            InventoryExportService.ExportSummary(
                pdfFile,
                items.size,
                finalTotalBatches,
                finalGrandTotal,
                parsedTotalLowStock,
                parsedTotalOutOfStock
            )
        )
    } catch (e: Exception) {
        Log.e("InventoryExport", "Failed to convert CSV to PDF: ${e.message}", e)
        Result.failure(e)
    }
}
