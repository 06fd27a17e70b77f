package shop.agrix.pos.printing.model

/**
 * latencyMs stays null unless a measurement is supplied; metadata defaults to empty.
 */
data class PrinterHealthStatus(
    val isOnline: Boolean,
    val statusMessage: String,
    val latencyMs: Long? = null,
    val metadata: Map<String, String> = emptyMap()
)
