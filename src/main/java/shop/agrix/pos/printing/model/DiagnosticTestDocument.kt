package shop.agrix.pos.printing.model

/**
 * A test diagnostic print command document.
 */
data class DiagnosticTestDocument(
    val testId: String = java.util.UUID.randomUUID().toString(),
    val timestamp: String,
    val printerName: String,
    val paperSize: PaperSize,
    val connectionType: ConnectionType,
    val connectionTarget: String
)
