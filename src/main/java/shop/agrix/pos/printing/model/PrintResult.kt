package shop.agrix.pos.printing.model

/** Result of a print pipeline run. */
sealed class PrintResult {
    data class Success(
        val printerName: String,
        val durationMs: Long,
    ) : PrintResult()

    /**
     * Whether a retry may succeed is carried in retryable, so callers need not infer it from the
     * error.
     */
    data class Failure(
        val printerName: String,
        val error: PrintError,
        val retryable: Boolean,
    ) : PrintResult()

    data class Cancelled(val printerName: String) : PrintResult()
}
