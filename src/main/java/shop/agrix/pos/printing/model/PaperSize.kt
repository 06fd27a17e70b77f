package shop.agrix.pos.printing.model

/**
 * Paper format size definitions for standard commercial thermal printers
 * and standard regular voucher/report printers.
 */
enum class PaperSize(
    val displayName: String,
    val widthMm: Int,
    val charWidth: Int, // characters per line
    val isThermal: Boolean
) {
    /**
     * charWidth is the number of characters per line: a 58mm roll fits 32, an 80mm roll fits 48.
     */
    THERMAL_58MM("Thermal 58mm (2-inch Receipt)", 58, 32, true),
    THERMAL_80MM("Thermal 80mm (3-inch Standard POS)", 80, 48, true),
    REGULAR_A4("A4 Standard (210 × 297 mm)", 210, 80, false),
    REGULAR_A5("A5 Voucher (148 × 210 mm)", 148, 60, false)
}
