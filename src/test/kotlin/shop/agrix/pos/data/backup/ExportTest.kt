/*
 * Checks the inventory stock statement and the shop report, each in CSV and PDF form. The stock
 * statement is built from rows written straight into Room, and the shop report from bill models
 * built in the test. PdfDocument is replaced by ShadowTextPdfDocument, so each PDF is a text file
 * of the strings drawn, and a table row is checked as consecutive lines. The stock statement is
 * produced three ways (CSV from the database, PDF from that CSV, PDF from the database), and all
 * three must report the same counts and valuation.
 */
package shop.agrix.pos.data.backup

import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.util.Collections
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import shop.agrix.pos.AgrixApplication
import shop.agrix.pos.data.ShopBillItem
import shop.agrix.pos.data.ShopBillModel
import shop.agrix.pos.data.local.entity.BatchEntity
import shop.agrix.pos.data.local.entity.ProductEntity

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowTextPdfDocument::class])
class ExportTest {
    private val app = ApplicationProvider.getApplicationContext<AgrixApplication>()

    /** The PDF's pages (texts drawn, one a line, see ShadowTextPdfDocument) hold [row] cell by cell. */
    private fun assertPdfRow(file: File, vararg row: String) {
        val lines = file.readLines()
        assertEquals("%PDF", lines.first())
        // indexOfSubList needs the cells as one unbroken run of lines in the given order, so a
        // cell drawn elsewhere or out of order fails the check.
        assertTrue(Collections.indexOfSubList(lines, row.toList()) >= 0)
    }

    @Test
    fun stockStatementCsvAndPdfCarryEveryBatchRow() = runBlocking {
        val dao = app.database.productDao()
        dao.insertProducts(listOf(
            ProductEntity("p-u", "ten-1", "Urea 45kg", "FERTILIZER", "IFFCO", "31021000", 5.0, "Bag", 10.0, true, 30.0, 266.5),
            ProductEntity("p-c", "ten-1", "Coragen 60ml", "PESTICIDE", null, "38089190", 18.0, "Bottle", 5.0, false, 0.0, 1750.0)
        ))
        // Only Urea gets a batch, 4 units at ₹270; Coragen has none.
        dao.insertBatches(listOf(BatchEntity("b-u", "ten-1", "p-u", "U-1", "2027-01-31", 280.0, 270.0, 4.0)))

        val csv = InventoryExportService.generateStockStatementCsv(app, app.database, "Shree Krushi", "AGX-111").getOrThrow()
        val lines = csv.file.readLines()
        // 4 × ₹270 gives the 1080.00 value. Coragen's missing brand is written as Standard, and
        // its absent batch as N/A with 0 stock. Coragen is numbered 1 and Urea 2.
        assertTrue(lines.contains("2,\"Urea 45kg\",\"IFFCO\",\"31021000\",\"FERTILIZER\",\"U-1\",\"2027-01-31\",4.0,Bag,270.0,1080.00,LOW STOCK"))
        assertTrue(lines.contains("1,\"Coragen 60ml\",\"Standard\",\"38089190\",\"PESTICIDE\",\"N/A\",\"N/A\",0.0,Bottle,1750.0,0.00,OUT OF STOCK"))
        // Totals: 2 products, ₹1080 valuation, 1 low on stock (Urea) and 1 out of stock (Coragen).
        assertEquals(listOf(2, 1080.0, 1, 1), with(csv) { listOf(totalProducts, totalValuation, lowStockCount, outOfStockCount) })

        // Re-reading the written CSV gives the same rows and valuation as the database.
        val fromCsv = InventoryExportService.convertCsvToPdf(app, csv.file, "Shree Krushi", "AGX-111").getOrThrow()
        assertEquals(listOf(2, 1080.0, 1, 1), with(fromCsv) { listOf(totalProducts, totalValuation, lowStockCount, outOfStockCount) })
        // In the PDF the brand joins the name in brackets, quantities drop the .0, money gets ₹
        // and thousands commas, and the status is shortened to LOW or OUT.
        assertPdfRow(fromCsv.file, "2", "Urea 45kg (IFFCO)", "FERTILIZER", "U-1", "2027-01-31", "4 Bag", "₹270", "₹1,080", "LOW")
        val pdf = InventoryExportService.exportStockStatementAsPdf(app, app.database, "Shree Krushi", "AGX-111").getOrThrow()
        assertEquals(listOf(2, 1080.0, 1, 1), with(pdf) { listOf(totalProducts, totalValuation, lowStockCount, outOfStockCount) })
        // Coragen has no brand, so it shows its bare name.
        assertPdfRow(pdf.file, "1", "Coragen 60ml", "PESTICIDE", "N/A", "N/A", "0 Bottle", "₹1750", "₹0", "OUT")
        assertPdfRow(pdf.file, "2", "Urea 45kg (IFFCO)", "FERTILIZER", "U-1", "2027-01-31", "4 Bag", "₹270", "₹1,080", "LOW")
    }

    @Test
    fun shopReportCsvAndPdfCarryTheBillsAndTheirGstSlabs() = runBlocking {
        val bills = listOf(
            ShopBillModel(id = "1", invoiceNumber = "INV-1", date = "01 May 2026", farmerName = "Ganesh", farmerPhone = "9876500033",
                grandTotal = 1050.0, items = listOf(ShopBillItem(productName = "Urea", gstRate = 5.0, totalAmount = 1050.0))),
            ShopBillModel(id = "2", invoiceNumber = "INV-2", date = "02 May 2026", farmerName = "Sita", farmerPhone = "9876500044",
                grandTotal = 1180.0, paidAmount = 180.0, balanceAmount = 1000.0, paymentMode = "UDHAR",
                items = listOf(ShopBillItem(productName = "Coragen", gstRate = 18.0, totalAmount = 1180.0)))
        )
        val csv = ShopReportExportService.generateShopReportCsv(app, bills, "Shree Krushi", "AGX-111", periodTitle = "May").getOrThrow()
        val text = csv.readText()
        // Only the start of the file name is fixed: the shop ID, then the period title.
        assertTrue(csv.name.startsWith("Shop_Report_AGX-111_May_"))
        // Gross turnover is 1050 + 1180 = 2230. GST is taken out of the tax-inclusive totals: 1050
        // − 1050/1.05 = 50 at 5%, and 1180 − 1180/1.18 = 180 at 18%, 230 in all. The udhar line is
        // INV-2's ₹1000 balance.
        assertTrue(text.contains("\"Total Gross Turnover (₹):\",2230.00"))
        assertTrue(text.contains("\"Total Udhar Outstanding (₹):\",1000.00"))
        assertTrue(text.contains("\"5% GST\",\"Subsidized Chemical Fertilizers\",1050.00,50.00"))
        assertTrue(text.contains("\"18% GST\",\"Agrochemicals & Plant Protection\",1180.00,180.00"))
        assertTrue(text.contains("2,\"INV-2\",\"02 May 2026\",\"Sita\",\"9876500044\""))

        val pdf = ShopReportExportService.generateShopReportPdf(app, bills, "Shree Krushi", "AGX-111", periodTitle = "May").getOrThrow()
        assertPdfRow(pdf, "GROSS TURNOVER", "₹2,230", "TOTAL GST TAX", "₹230", "UDHAR OUTSTANDING", "₹1,000")
        // The PDF row carries INV-2's payment mode, total, paid amount and balance, where ₹1,180 =
        // ₹180 + ₹1,000.
        assertPdfRow(pdf, "2", "INV-2", "02 May 2026", "Sita", "Rahata", "UDHAR", "₹1,180", "₹180", "₹1,000")
    }
}
