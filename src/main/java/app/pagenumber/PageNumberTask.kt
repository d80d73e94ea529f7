package app.pagenumber

import android.graphics.PointF
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import elvibex.office.viewer.filereader.organize.PDFPageOrganizeActivity
import java.io.File

/**
 * Writes each page's number into the organize screen's PDF (`app/ui/handlers/ActivityActionHandler` 5): at [point], a
 * ratio of the page (x from the left, y from the top), or at the bottom centre when it is (-1, -1); in the colour
 * [red], [green], [blue], or black when [red] is -1.
 */
class PageNumberTask(
    val activity: PDFPageOrganizeActivity, val point: PointF, val red: Int, val green: Int, val blue: Int,
) {
    /** Whether the numbers were written. */
    fun run(): Boolean {
        val file = File(activity.filePath ?: return false)
        if (!PDFBoxResourceLoader.isReady()) PDFBoxResourceLoader.init(activity.applicationContext)
        PDDocument.load(file.readBytes()).use { doc ->
            doc.pages.forEachIndexed { index, page ->
                val box = page.mediaBox
                val text = (index + 1).toString()
                val width = PDType1Font.HELVETICA.getStringWidth(text) / 1000 * FONT_SIZE
                val x = if (point.x < 0) (box.width - width) / 2 else box.width * point.x
                val y = if (point.y < 0) MARGIN else box.height * (1 - point.y)
                PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, true, true).use {
                    it.setNonStrokingColor(red.coerceAtLeast(0), green, blue)
                    it.beginText(); it.setFont(PDType1Font.HELVETICA, FONT_SIZE)
                    it.newLineAtOffset(box.lowerLeftX + x, box.lowerLeftY + y)
                    it.showText(text); it.endText()
                }
            }
            doc.save(file)
        }
        return true
    }

    companion object {
        const val FONT_SIZE = 12f
        const val MARGIN = 20f
    }
}
