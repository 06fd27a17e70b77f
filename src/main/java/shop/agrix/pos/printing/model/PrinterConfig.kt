/*
 * Holds one printer's type, paper, connection and retry settings.
 */
package shop.agrix.pos.printing.model

import java.util.UUID

/**
 * Omitting id gives a fresh random UUID, so two otherwise equal configs compare unequal.
 */
data class PrinterConfig(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val printerType: PrinterType,
    val paperSize: PaperSize,
    val connectionType: ConnectionType,
    val connectionTarget: String,
    val isDefault: Boolean = false,
    val timeoutMillis: Long = 10000L,
    val maxRetries: Int = 2,
    val characterEncoding: String = "CP437"
)
