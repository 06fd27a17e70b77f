/*
 * Closed set of printable documents, each wrapping either an invoice or a diagnostic test payload.
 */
package shop.agrix.pos.printing.model

sealed class PrintableDocument {
    data class Invoice(val invoice: PrintableInvoice) : PrintableDocument()

    data class Test(val diagnostic: DiagnosticTestDocument) : PrintableDocument()
}
