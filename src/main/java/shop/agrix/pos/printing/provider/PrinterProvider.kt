package shop.agrix.pos.printing.provider

import shop.agrix.pos.printing.model.ConnectionType
import shop.agrix.pos.printing.model.PrintResult
import shop.agrix.pos.printing.model.PrintableDocument
import shop.agrix.pos.printing.model.PrinterConfig
import shop.agrix.pos.printing.model.PrinterHealthStatus

/**
 * Each implementation serves one ConnectionType. All calls suspend, so blocking I/O can run off
 * the caller's thread.
 */
interface PrinterProvider {
    val connectionType: ConnectionType

    /**
     * Sends the document to the target printer.
     */
    suspend fun print(config: PrinterConfig, document: PrintableDocument): PrintResult

    /**
     * Performs a test print.
     */
    suspend fun testPrint(config: PrinterConfig): PrintResult

    /**
     * Checks whether the target printer is reachable.
     */
    suspend fun checkHealth(config: PrinterConfig): PrinterHealthStatus
}
