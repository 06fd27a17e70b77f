package shop.agrix.pos.printing.provider

import java.io.IOException
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import shop.agrix.pos.printing.escpos.EscPosFormatter
import shop.agrix.pos.printing.model.DiagnosticTestDocument
import shop.agrix.pos.printing.model.PaperSize
import shop.agrix.pos.printing.model.PrintError
import shop.agrix.pos.printing.model.PrintResult
import shop.agrix.pos.printing.model.PrintableDocument
import shop.agrix.pos.printing.model.PrinterConfig

/**
 * Thermal Printer Base Provider.
 *
 * Directly pushes byte sequences of ESC/POS commands to raw thermal channels.
 * Handles formatting delegation and sequential retry attempts.
 */
abstract class ThermalPrinterProvider : PrinterProvider {

    /**
     * Concrete channels implement this to push raw byte chunks.
     * Implementations return a Result containing any transport-level failure.
     */
    protected abstract suspend fun sendRawBytes(
        target: String,
        data: ByteArray,
        timeoutMillis: Long
    ): Result<Unit>

    override suspend fun print(config: PrinterConfig, document: PrintableDocument): PrintResult {
        // Taken before formatting, so the reported duration covers formatting and every attempt.
        val startTime = System.currentTimeMillis()

        // Step 1: Validate the paper size and compile the ESC/POS payload for the thermal width
        if (config.paperSize != PaperSize.THERMAL_58MM && config.paperSize != PaperSize.THERMAL_80MM) {
            return PrintResult.Failure(
                printerName = config.name,
                error = PrintError.UnsupportedPrinter("Thermal printer requires THERMAL_58MM or THERMAL_80MM paper size"),
                retryable = false
            )
        }

        // Built once and resent unchanged on each attempt.
        val payload = when (document) {
            is PrintableDocument.Invoice -> {
                EscPosFormatter.formatInvoice(document.invoice, config.paperSize)
            }
            is PrintableDocument.Test -> {
                EscPosFormatter.formatDiagnosticTest(document.diagnostic)
            }
        }

        // Step 2: Execute chained retries
        var lastError: PrintError? = null
        // maxRetries counts resends after the first try, so 2 gives 3 sends and 0 gives one. A
        // negative value skips the loop without sending.
        val maxAttempts = config.maxRetries + 1
        var attempt = 0

        // Attempts run back to back with no delay between them.
        while (attempt < maxAttempts) {
            attempt++
            val sendResult = sendRawBytes(config.connectionTarget, payload, config.timeoutMillis)

            if (sendResult.isSuccess) {
                return PrintResult.Success(
                    printerName = config.name,
                    durationMs = System.currentTimeMillis() - startTime
                )
            }

            // Transmission failed, map the exception to a PrintError
            val exception = sendResult.exceptionOrNull()
            // SocketTimeoutException is a subclass of IOException, so it must be matched first or
            // timeouts would be reported as IOError.
            lastError = when (exception) {
                is SocketTimeoutException -> PrintError.Timeout(config.timeoutMillis)
                is IOException -> PrintError.IOError(exception.message ?: "I/O communication failure")
                else -> PrintError.ConnectionFailed(config.connectionTarget, exception?.message ?: "Unknown error")
            }

            // Continue loop or break if maxRetries has been reached
        }

        // lastError is null only when the loop never ran. Every failure that gets here is marked
        // retryable, unlike the paper-size rejection.
        return PrintResult.Failure(
            printerName = config.name,
            error = lastError ?: PrintError.IOError("Transmission failed after $attempt attempts"),
            retryable = true
        )
    }

    override suspend fun testPrint(config: PrinterConfig): PrintResult {
        // Uses the device locale, so month names and the AM/PM marker vary.
        val timestamp = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date())
        val test = DiagnosticTestDocument(
            timestamp = timestamp,
            printerName = config.name,
            paperSize = config.paperSize,
            connectionType = config.connectionType,
            connectionTarget = config.connectionTarget
        )
        // Goes through the same paper-size check and retry loop as real documents.
        return print(config, PrintableDocument.Test(test))
    }
}
