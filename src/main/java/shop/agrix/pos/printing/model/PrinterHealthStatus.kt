package shop.agrix.pos.printing.model

/**
 * latencyMs stays null unless a measurement is supplied; details default to empty.
 */
data class PrinterHealthStatus(
    val isConnected: Boolean,
    val statusMessage: String,
    val latencyMs: Long? = null,
    val details: Map<String, String> = emptyMap()
)
