package shop.agrix.pos.data.backup

import android.content.Context
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import shop.agrix.pos.data.local.AgrixDatabase

/**
 * Generates a fresh CSV stock statement (generateStockStatementCsv, the layout convertCsvToPdf reads) and then converts it into a PDF file.
 */
suspend fun exportStockStatementAsPdf(
    context: Context,
    database: AgrixDatabase,
    shopName: String,
    shopId: String,
    shopAddress: String,
    shopPhone: String,
    gstin: String,
    fertilizerLicense: String,
    pesticideLicense: String,
    seedLicense: String,
): Result<InventoryExportService.ExportSummary> = withContext(Dispatchers.IO) {
    // convertCsvToPdf reports its own errors as a Result. This catch covers exceptions thrown
    // while generating the CSV.
    try {
        // Generate the standard comprehensive CSV statement
        val csvResult = generateStockStatementCsv(
            database,
            context,
            shopId,
            shopName
        )

        if (csvResult.isFailure) {
            // Pass on the generator's own exception so the caller sees why CSV creation failed.
            return@withContext Result.failure(csvResult.exceptionOrNull() ?: Exception("CSV generation failed"))
        }

        // This cannot throw here, because failure has already returned above.
        val csvSummary = csvResult.getOrThrow()

        // Convert the generated CSV into a PDF
        convertCsvToPdf(
            context,
            csvSummary.file,
            shopName,
            shopId,
            shopAddress,
            shopPhone,
            gstin,
            fertilizerLicense,
            pesticideLicense,
            seedLicense
        )
    } catch (e: Exception) {
        Log.e("InventoryExport", "Failed in CSV to PDF export pipeline: ${e.message}", e)
        Result.failure(e)
    }
}
