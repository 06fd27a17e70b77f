package shop.agrix.pos.data.backup

import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyCanvas

/**
 * Stands for Android's native PDF engine, which Robolectric lacks: pages are Robolectric's recording
 * canvases, and writeTo writes "%PDF" and then the texts drawn on each page, one a line.
 */
@Implements(PdfDocument::class)
class ShadowTextPdfDocument {
    private val pages = mutableListOf<Canvas>()

    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page =
        PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
            .apply { isAccessible = true }.newInstance(Canvas().also { pages += it }, info)

    @Implementation
    fun finishPage(page: PdfDocument.Page) = Unit

    @Implementation
    fun writeTo(out: OutputStream) = out.write(pages.joinToString("\n", "%PDF\n") { page ->
        val canvas = Shadow.extract<ShadowLegacyCanvas>(page)
        (0 until canvas.textHistoryCount).joinToString("\n") { canvas.getDrawnTextEvent(it).text }
    }.toByteArray())

    @Implementation
    fun close() = Unit
}
