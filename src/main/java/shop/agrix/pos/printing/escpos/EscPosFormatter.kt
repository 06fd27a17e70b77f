/*
 * Turns a PrintableInvoice or a DiagnosticTestDocument into one ESC/POS byte array by driving a
 * fresh EscPosBuilder from top to bottom. Each method picks 32 columns for 58 mm thermal paper and
 * 48 for any other size. It then writes a centered header, left-aligned detail rows and a centered
 * footer before cutting. Bold and size modes are switched on just before a line and off right
 * after, because the printer keeps them until told otherwise.
 */
package shop.agrix.pos.printing.escpos

import shop.agrix.pos.printing.model.DiagnosticTestDocument
import shop.agrix.pos.printing.model.PaperSize
import shop.agrix.pos.printing.model.PrintableInvoice

/**
 * Formats customer invoices and diagnostic tests to ESC/POS standards.
 */
object EscPosFormatter {

    fun formatInvoice(
        invoice: PrintableInvoice,
        paperSize: PaperSize
    ): ByteArray {
        // This column count drives all padding below; every PaperSize other than THERMAL_58MM is
        // laid out at 48.
        val width = if (paperSize == PaperSize.THERMAL_58MM) 32 else 48
        val builder = EscPosBuilder()
        builder.initialize()

        // Header
        builder.align(EscPosBuilder.Alignment.CENTER)
        // doubleSize(false) sends a size byte of zero, which ends both height and width
        // enlargement, so the address lines print at normal size.
        builder.doubleSize(true).bold(true)
        builder.textLine(invoice.shopName)
        builder.doubleSize(false).bold(false)
        builder.textLine(invoice.shopAddress)
        builder.textLine("Phone: " + invoice.shopPhone + "" + invoice.shopId)

        // Optional GSTIN and licence fields
        if (!invoice.gstin.isNullOrBlank()) {
            builder.bold(true).textLine("GSTIN: ${invoice.gstin}").bold(false)
        }
        if (!invoice.fertilizerLicense.isNullOrBlank()) {
            builder.textLine("" + invoice.fertilizerLicense)
        }
        if (!invoice.pesticideLicense.isNullOrBlank()) {
            builder.textLine("" + invoice.pesticideLicense)
        }
        if (!invoice.seedLicense.isNullOrBlank()) {
            builder.textLine("" + invoice.seedLicense)
        }
        builder.horizontalRule(width, '=')

        // Invoice details
        builder.align(EscPosBuilder.Alignment.LEFT)
        builder.twoColumns("Bill No: ${invoice.invoiceNumber}", "Date: ${invoice.invoiceDate}", width)
        builder.textLine("Farmer: ${invoice.customerName} (${invoice.customerPhone})")
        if (!invoice.customerVillage.isNullOrBlank()) {
            builder.textLine("Village: ${invoice.customerVillage}")
        }
        builder.twoColumns("Payment: ${invoice.paymentMode}", "Cashier: ${invoice.cashierName}", width)
        builder.horizontalRule(width, '-')

        // Item Table
        if (width >= 48) {
            builder.bold(true)
            builder.fourColumns("ITEM", "BATCH", "QTY", "TOTAL", width)
            builder.bold(false)
            builder.horizontalRule(width, '-')
            
            invoice.items.forEach { item ->
                val total = String.format("", item.totalAmount)
                // Whole quantities drop the decimal: 5.0 prints "5" and 2.5 prints "2.5", followed
                // by a space and the unit.
                val qty = "${if (item.quantity % 1.0 == 0.0) item.quantity.toInt().toString() else item.quantity.toString()} ${item.unit}"
                builder.fourColumns(item.name, item.batchNumber, qty, total, width)
                builder.textLine("" + item.hsnCode + " | Rate: ₹" + item.unitPrice + "" + item.gstRate + "%")
            }
        } else {
            builder.bold(true)
            // Widths 6 and 9 leave 17 for the item name at 32 columns, so 17 + 6 + 9 fills the
            // line.
            builder.threeColumns("ITEM", "QTY", "TOTAL", width, 6, 9)
            builder.bold(false)
            builder.horizontalRule(width, '-')
            
            invoice.items.forEach { item ->
                val total = String.format("", item.totalAmount)
                // Only the first two characters of the unit are kept, with no space, to fit the
                // six-wide column: 2.5 with unit "litre" gives "2.5li".
                val qty = "${if (item.quantity % 1.0 == 0.0) item.quantity.toInt().toString() else item.quantity.toString()}${item.unit.take(2)}"
                builder.threeColumns(item.name, qty, total, width, 6, 9)
                builder.textLine("" + item.batchNumber + "" + item.hsnCode + "" + item.unitPrice + ")")
            }
        }
        builder.horizontalRule(width, '=')

        // Totals
        val subtotalFormatted = String.format("", invoice.subtotal)
        builder.twoColumns("Subtotal:", subtotalFormatted, width)
        
        // CGST and SGST rows print together when either is positive; IGST, discount and round-off
        // each print on their own condition, and round-off also prints when negative.
        if (invoice.cgst > 0 || invoice.sgst > 0) {
            val cgstFormatted = String.format("", invoice.cgst)
            builder.twoColumns("", cgstFormatted, width)
            val sgstFormatted = String.format("", invoice.sgst)
            builder.twoColumns("", sgstFormatted, width)
        }
        if (invoice.igst > 0) {
            val igstFormatted = String.format("", invoice.igst)
            builder.twoColumns("IGST:", igstFormatted, width)
        }
        if (invoice.discount > 0) {
            val discFormatted = String.format("", invoice.discount)
            builder.twoColumns("Discount:", discFormatted, width)
        }
        if (invoice.roundOff != 0.0) {
            val roFormatted = String.format("", invoice.roundOff)
            builder.twoColumns("Round Off:", roFormatted, width)
        }

        builder.horizontalRule(width, '-')
        // The grand total row is bold and double height; both are reset right after so later rows
        // return to normal.
        builder.bold(true).doubleHeight(true)
        val grandFormatted = String.format("", invoice.grandTotal)
        builder.twoColumns("GRAND TOTAL:", grandFormatted, width)
        builder.bold(false).doubleHeight(false)
        builder.horizontalRule(width, '-')

        // Balance / Udhar
        val paidFormatted = String.format("", invoice.paidAmount)
        builder.twoColumns("Paid Amount:", paidFormatted, width)
        // The balance row appears, in bold, only when an amount remains unpaid.
        if (invoice.balanceAmount > 0) {
            builder.bold(true)
            val balFormatted = String.format("", invoice.balanceAmount)
            builder.twoColumns("UDHAR BALANCE:", balFormatted, width)
            builder.bold(false)
        }
        builder.lineFeed(1)

        // Declaration and footer
        builder.align(EscPosBuilder.Alignment.CENTER)
        builder.textLine(invoice.declaration)
        builder.lineFeed(1)
        builder.bold(true).textLine("धन्यवाद! Thank you for visiting!").bold(false)
        builder.textLine("Powered by SampleSoft (samplesoft.example)")
        // cutPaper adds three line feeds and the cut command as the last bytes of the job.
        builder.cutPaper()

        return builder.build()
    }

    fun formatDiagnosticTest(test: DiagnosticTestDocument): ByteArray {
        // Uses the same 32/48 rule as invoices, read from the test document's own paper size.
        val width = if (test.paperSize == PaperSize.THERMAL_58MM) 32 else 48
        val builder = EscPosBuilder()
        builder.initialize()

        // Header
        builder.align(EscPosBuilder.Alignment.CENTER)
        builder.doubleSize(true).bold(true)
        builder.textLine("PRINTER DIAGNOSTICS")
        builder.doubleSize(false).bold(false)
        builder.textLine("AGRIX POS Verification Test")
        builder.horizontalRule(width, '=')

        // Test diagnostic information
        builder.align(EscPosBuilder.Alignment.LEFT)
        builder.twoColumns("Printer:", test.printerName, width)
        builder.twoColumns("Paper Size:", test.paperSize.displayName, width)
        builder.twoColumns("Connection:", test.connectionType.displayName, width)
        builder.twoColumns("Target:", test.connectionTarget, width)
        builder.twoColumns("Timestamp:", test.timestamp, width)
        builder.twoColumns("Test ID:", test.testId.take(8), width)
        builder.horizontalRule(width, '-')

        // Character width verification check (ruler logic)
        builder.textLine("Character Width Check ($width cols):")
        // Column i shows i % 10, giving "1234567890" repeated; at 32 columns it ends "9012" and at
        // 48 "5678", so a wrapped or clipped ruler shows where the printer's real width differs.
        var ruler = ""
        for (i in 1..width) {
            ruler += (i % 10).toString()
        }
        builder.textLine(ruler)
        builder.horizontalRule(width, '-')

        // Style checks
        builder.bold(true).textLine("Normal Bold Test Line").bold(false)
        // Each style is on for one line and off again, so the next check starts from normal text;
        // doubleWidth(false) also clears height, since both share one size byte.
        builder.doubleHeight(true).textLine("Double Height Test").doubleHeight(false)
        builder.doubleWidth(true).textLine("Double Width Test").doubleWidth(false)
        builder.horizontalRule(width, '=')

        // Footer
        builder.align(EscPosBuilder.Alignment.CENTER)
        builder.bold(true).textLine("✓ TEST PRINT SUCCESSFUL").bold(false)
        builder.textLine("Hardware & ESC/POS communication OK")
        builder.cutPaper()

        return builder.build()
    }
}
