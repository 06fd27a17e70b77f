package shop.agrix.pos.printing.model

/**
 * Model representing a Wi-Fi / Network printer discovered over the LAN.
 */
data class DiscoveredWifiPrinter(
    val id: String = java.util.UUID.randomUUID().toString(),
    val name: String,
    val ipAddress: String,
    val port: Int = 9100,
    val signalStrength: String = "Strong (-48 dBm)",
    val latencyMs: Long = 18L,
    val model: String = "ESC/POS Network Thermal",
    val paperSize: PaperSize = PaperSize.THERMAL_80MM,
    val isAlreadyAdded: Boolean = false
)
