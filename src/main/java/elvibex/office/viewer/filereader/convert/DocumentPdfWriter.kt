package elvibex.office.viewer.filereader.convert

import android.content.Context
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.font.PDFont
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font
import org.apache.poi.hslf.usermodel.HSLFSlideShow
import org.apache.poi.hwpf.HWPFDocument
import org.apache.poi.hwpf.extractor.WordExtractor
import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.ss.usermodel.WorkbookFactory
import org.apache.poi.sl.usermodel.SlideShow
import org.apache.poi.sl.usermodel.TextShape
import org.apache.poi.xslf.usermodel.XMLSlideShow
import org.apache.poi.xwpf.extractor.XWPFWordExtractor
import org.apache.poi.xwpf.usermodel.XWPFDocument
import java.io.File
import java.io.FileInputStream

/**
 * Word, PPT, Excel and TXT to PDF: the document's text, read with Apache POI (a slide, a sheet a part),
 * laid out on A4 pages with pdfbox-android, each part from a new page.
 */
object DocumentPdfWriter {

    private const val MARGIN = 50f
    private const val FONT_SIZE = 11f
    private const val LEADING = 15f

    /** The document's parts (a slide, a sheet, or the whole text), each its lines. */
    fun readParts(file: File): List<List<String>> = FileInputStream(file).use { input ->
        when (file.extension.lowercase()) {
            "txt" -> listOf(file.readLines())
            "doc" -> listOf(WordExtractor(HWPFDocument(input)).use { it.text }.lines())
            "docx", "docm", "dotx", "dotm" -> listOf(XWPFWordExtractor(XWPFDocument(input)).use { it.text }.lines())
            "ppt", "pps", "pot" -> slides(HSLFSlideShow(input))
            "pptx", "pptm", "ppsx", "ppsm", "potx", "potm" -> slides(XMLSlideShow(input))
            else -> WorkbookFactory.create(input).use { book ->
                val format = DataFormatter()
                book.map { sheet -> sheet.map { row -> row.joinToString("    ") { format.formatCellValue(it) } } }
            }
        }
    }

    private fun slides(show: SlideShow<*, *>): List<List<String>> = show.use {
        it.slides.map { slide -> slide.shapes.filterIsInstance<TextShape<*, *>>().flatMap { shape -> shape.text.lines() } }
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
