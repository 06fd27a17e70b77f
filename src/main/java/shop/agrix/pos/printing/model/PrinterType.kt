/*
 * Lists the supported printer kinds, each carrying a display label.
 */
package shop.agrix.pos.printing.model

enum class PrinterType(val displayName: String) {
    THERMAL_POS(displayName = "Thermal Receipt Printer (ESC/POS)"),
    DOCUMENT_PRINTER(displayName = "Standard Document Printer (System / PDF)")
}
