package elvibex.office.viewer.filereader.convert

import android.content.Context
import app.cache.model.FileModel
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.font.PDFont
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font
import elvibex.office.viewer.filereader.viewer.wps.OfficeReader
import java.io.File

/**
 * Word, PPT, Excel and TXT to PDF: the document's text, read by the office viewer's [OfficeReader] (a slide, a
 * sheet a part), laid out on A4 pages with pdfbox-android, each part from a new page.
 */
object DocumentPdfWriter {

    private const val MARGIN = 50f
    private const val FONT_SIZE = 11f
    private const val LEADING = 15f

    /** The document's parts, each its lines: a slide, a sheet (a row a line), or the whole text; read as the office viewer reads it. */
    fun readParts(file: File): List<List<String>> {
        val doc = OfficeReader.read(file)
        return when {
            doc.sheets.isNotEmpty() -> doc.sheets.map { sheet -> sheet.rows.map { it.joinToString("    ") } }
            FileModel.getTypeByName(file.name) == 4 -> doc.pages.map { it.lines() }
            else -> listOf(doc.pages.flatMap { it.lines() })
        }
    }

    /** Writes [parts] into the PDF [out]; returns its page count. */
    fun write(context: Context, parts: List<List<String>>, out: File): Int {
        if (!PDFBoxResourceLoader.isReady()) PDFBoxResourceLoader.init(context.applicationContext)
        PDDocument().use { doc ->
            val font = PDFBoxResourceLoader.getStream("com/tom_roush/pdfbox/resources/ttf/LiberationSans-Regular.ttf")
                .use { PDType0Font.load(doc, it) }
            val box = PDRectangle.A4
            val width = box.width - 2 * MARGIN
            for (part in parts) {
                var stream: PDPageContentStream? = null
                var y = 0f
                for (line in part.flatMap { wrap(printable(font, it), font, width) }.ifEmpty { listOf("") }) {
                    if (stream == null || y < MARGIN) {
                        stream?.apply { endText(); close() }
                        val page = PDPage(box).also { doc.addPage(it) }
                        stream = PDPageContentStream(doc, page).apply {
                            beginText(); setFont(font, FONT_SIZE); newLineAtOffset(MARGIN, box.height - MARGIN)
                        }
                        y = box.height - MARGIN
                    } else {
                        stream.newLineAtOffset(0f, -LEADING)
                    }
                    stream.showText(line)
                    y -= LEADING
                }
                stream?.apply { endText(); close() }
            }
            doc.save(out)
            return doc.numberOfPages
        }
    }

    /** [text] with what the font can't draw (tabs, other scripts) as a space or a '?'. */
    private fun printable(font: PDFont, text: String): String = buildString {
        for (ch in text) {
            val c = if (ch == '\t') ' ' else ch
            append(if (runCatching { font.encode(c.toString()) }.isSuccess) c else '?')
        }
    }

    /** [text] broken at spaces (or anywhere in a word too long) into lines no wider than [width]. */
    private fun wrap(text: String, font: PDFont, width: Float): List<String> {
        fun fits(s: String) = font.getStringWidth(s) / 1000 * FONT_SIZE <= width
        val lines = ArrayList<String>()
        var line = ""
        for (word in text.split(' ')) {
            var w = word
            val joined = if (line.isEmpty()) w else "$line $w"
            if (fits(joined)) { line = joined; continue }
            if (line.isNotEmpty()) lines.add(line)
            while (!fits(w)) {
                val cut = (1..w.length).lastOrNull { fits(w.substring(0, it)) } ?: 1
                lines.add(w.substring(0, cut))
                w = w.substring(cut)
            }
            line = w
        }
        lines.add(line)
        return lines
    }
}
