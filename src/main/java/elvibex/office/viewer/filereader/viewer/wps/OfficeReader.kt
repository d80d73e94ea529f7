/*
 * Turns an office file into plain strings for the viewer. read picks a reader by the type number
 * that FileModel gives for the name. Each reader of a binary format first checks the file's
 * leading bytes with magic, so the content, not the name, decides between the XML-based and older
 * binary formats, and a mismatch becomes WrongFormatException. Text from Word, TXT and RTF then
 * goes through paginate; workbooks and CSV become Sheet grids capped by MAX_ROWS; slides become
 * one string each from collectText's walk of their shapes. Every POI object is opened and closed
 * inside its own reader, so nothing is kept between calls.
 */
package elvibex.office.viewer.filereader.viewer.wps

import app.cache.model.FileModel
import com.rtfparserkit.converter.text.StringTextConverter
import com.rtfparserkit.parser.RtfStreamSource
import org.apache.poi.hslf.usermodel.HSLFSlideShow
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.hwpf.HWPFDocument
import org.apache.poi.hwpf.extractor.WordExtractor
import org.apache.poi.openxml4j.opc.OPCPackage
import org.apache.poi.openxml4j.opc.PackageAccess
import org.apache.poi.poifs.filesystem.FileMagic
import org.apache.poi.poifs.filesystem.POIFSFileSystem
import org.apache.poi.sl.usermodel.GroupShape
import org.apache.poi.sl.usermodel.Shape
import org.apache.poi.sl.usermodel.SlideShow
import org.apache.poi.sl.usermodel.TableShape
import org.apache.poi.sl.usermodel.TextShape
import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xslf.usermodel.XMLSlideShow
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.extractor.XWPFWordExtractor
import org.apache.poi.xwpf.usermodel.XWPFDocument
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * Reads an office file into what the office viewer shows: pages of text (Word, RTF, TXT), one page a
 * slide with the slide's text (PowerPoint), or sheets of cells (Excel, CSV). It does file work: call it
 * off the main thread. A file whose content is not what its name says throws [WrongFormatException].
 */
object OfficeReader {
    /** About this many characters make a page of a text document. */
    const val PAGE_CHARS = 3000
    /**
     * Rows past this many are dropped by both readWorkbook and readCsv; only readWorkbook applies
     * MAX_COLUMNS.
     */
    const val MAX_ROWS = 1000
    const val MAX_COLUMNS = 100

    /**
     * Rows may differ in length, and an empty inner list stands for an empty row, so a row's index
     * is its place in the sheet.
     */
    class Sheet(val name: String, val rows: List<List<String>>)

    /** [pages] for Word, RTF, TXT and PowerPoint; [sheets] for Excel and CSV. */
    class Document(val pages: List<String>, val sheets: List<Sheet>)

    /**
     * It extends IOException, so a caller that catches IOException also catches this.
     */
    class WrongFormatException(message: String) : IOException(message)

    /** Reads [file] as the kind of file [name] says it is (its own name unless it is a decrypted copy). */
    @JvmStatic
    @JvmOverloads
    fun read(file: File, name: String = file.name): Document {
        /**
         * Each number maps to one reader below; any other number, or a name with no office type,
         * throws.
         */
        val type = FileModel.getTypeByName(name)
        return when (type) {
            // readWord also takes a file whose content is RTF, whatever its name says.
            2 -> Document(paginate(readWord(file)), emptyList())
            3 -> Document(emptyList(), readWorkbook(file))
            4 -> Document(readSlides(file), emptyList())
            5 -> Document(paginate(readText(file)), emptyList())
            7 -> Document(paginate(readRtf(file)), emptyList())
            8 -> Document(emptyList(), listOf(readCsv(file)))
            else -> throw WrongFormatException("not an office file: $name")
        }
    }

    /**
     * FileMagic reads the header and then resets the stream, so it needs a stream that supports
     * mark; the BufferedInputStream gives it that.
     */
    private fun magic(file: File): FileMagic =
        BufferedInputStream(FileInputStream(file)).use { FileMagic.valueOf(it) }

    /**
     * The content decides the extractor: OOXML uses the docx extractor, OLE2 uses the doc
     * extractor, and RTF content is handed to readRtf.
     */
    fun readWord(file: File): String = when (magic(file)) {
        FileMagic.OOXML -> FileInputStream(file).use { XWPFWordExtractor(XWPFDocument(it)).use { e -> e.text } }
        FileMagic.OLE2 -> FileInputStream(file).use { WordExtractor(HWPFDocument(it)).use { e -> e.text } }
        FileMagic.RTF -> readRtf(file)
        else -> throw WrongFormatException("not a Word document: ${file.name}")
    }

    fun readRtf(file: File): String {
        // The header is checked again here even when readWord has already done it, so a direct
        // call with a non-RTF file also throws.
        if (magic(file) != FileMagic.RTF) throw WrongFormatException("not an RTF document: ${file.name}")
        val converter = StringTextConverter()
        FileInputStream(file).use { converter.convert(RtfStreamSource(it)) }
        return converter.text
    }

    /** UTF-8 text, without a byte order mark. */
    fun readText(file: File): String = file.readText(Charsets.UTF_8).removePrefix("\uFEFF")

    fun readWorkbook(file: File): List<Sheet> {
        val workbook: Workbook = when (magic(file)) {
            // The package is opened read-only. If the workbook can't be built, revert closes it
            // without writing; otherwise the workbook owns it and use closes both.
            FileMagic.OOXML -> OPCPackage.open(file, PackageAccess.READ).let { pkg ->
                try { XSSFWorkbook(pkg) } catch (e: Throwable) { pkg.revert(); throw e }
            }
            // The file system is opened read-only and closed here only if the workbook constructor
            // fails; after that the workbook's close covers it.
            FileMagic.OLE2 -> POIFSFileSystem(file, true).let { fs ->
                try { HSSFWorkbook(fs) } catch (e: Throwable) { fs.close(); throw e }
            }
            else -> throw WrongFormatException("not an Excel workbook: ${file.name}")
        }
        workbook.use {
            val formatter = DataFormatter()
            // Formula cells show their last stored result and are not calculated again.
            formatter.setUseCachedValuesForFormulaCells(true)
            return (0 until it.numberOfSheets).map { index ->
                val sheet = it.getSheetAt(index)
                val rows = ArrayList<List<String>>()
                // lastRowNum is zero-based and is -1 for an empty sheet, which gives an empty
                // range. With lastRowNum 5000, only rows 0 to 999 are read.
                for (r in 0..minOf(sheet.lastRowNum, MAX_ROWS - 1)) {
                    val row = sheet.getRow(r)
                    // lastCellNum is one past the last cell and -1 for a row with no cells, so
                    // both that case and a missing row give no columns.
                    val last = minOf(row?.lastCellNum?.toInt() ?: 0, MAX_COLUMNS)
                    // A missing cell becomes "", so the later cells keep their column positions.
                    rows.add((0 until last).map { c -> row?.getCell(c)?.let { cell -> formatter.formatCellValue(cell) } ?: "" })
                }
                // Trailing rows of empty cells, and rows with no cells at all, are dropped; empty
                // rows in the middle stay.
                while (rows.isNotEmpty() && rows.last().all { cell -> cell.isEmpty() }) rows.removeAt(rows.size - 1)
                Sheet(it.getSheetName(index), rows)
            }
        }
    }

    /** One sheet named after the file; quoted fields may hold commas, quotes ("") and line breaks. */
    fun readCsv(file: File): Sheet {
        val rows = ArrayList<List<String>>()
        var row = ArrayList<String>()
        val field = StringBuilder()
        var quoted = false
        val text = readText(file)
        var i = 0
        // The loop ends once MAX_ROWS rows are complete. At that point the field and row are
        // empty, so the check after the loop adds nothing more.
        while (i < text.length && rows.size < MAX_ROWS) {
            val ch = text[i]
            when {
                // Inside quotes, a doubled quote gives one literal quote, and i is moved past the
                // second quote.
                quoted && ch == '"' && i + 1 < text.length && text[i + 1] == '"' -> { field.append('"'); i++ }
                // Any other quote switches quoting on or off and is not kept. A quote in the
                // middle of a field also starts quoting.
                ch == '"' -> quoted = !quoted
                !quoted && ch == ',' -> { row.add(field.toString()); field.setLength(0) }
                // CR, LF and CRLF each end a row, with CRLF counted once: "a,b\r\nc" gives
                // [[a,b],[c]].
                !quoted && (ch == '\n' || ch == '\r') -> {
                    if (ch == '\r' && i + 1 < text.length && text[i + 1] == '\n') i++
                    row.add(field.toString()); field.setLength(0)
                    rows.add(row); row = ArrayList()
                }
                else -> field.append(ch)
            }
            i++
        }
        // This keeps a last line that has no line break after it. An empty file, or one ending in
        // a line break, adds no row here.
        if (field.isNotEmpty() || row.isNotEmpty()) { row.add(field.toString()); rows.add(row) }
        return Sheet(file.nameWithoutExtension, rows)
    }

    fun readSlides(file: File): List<String> {
        val show: SlideShow<*, *> = when (magic(file)) {
            FileMagic.OOXML -> FileInputStream(file).use { XMLSlideShow(it) }
            FileMagic.OLE2 -> POIFSFileSystem(file, true).let { fs ->
                try { HSLFSlideShow(fs) } catch (e: Throwable) { fs.close(); throw e }
            }
            else -> throw WrongFormatException("not a PowerPoint file: ${file.name}")
        }
        show.use {
            // Each slide becomes one page, with its text pieces on separate lines in shape order.
            return it.slides.map { slide ->
                val lines = ArrayList<String>()
                for (shape in slide.shapes) collectText(shape, lines)
                lines.joinToString("\n")
            }
        }
    }

    /**
     * Walks a shape tree. A text shape adds its trimmed text, and text that is empty after
     * trimming is skipped. A group recurses into its children. A table adds one tab-joined line
     * per row. Other shapes add nothing.
     */
    private fun collectText(shape: Shape<*, *>, lines: MutableList<String>) {
        when (shape) {
            is TextShape<*, *> -> shape.text?.trim()?.takeIf { it.isNotEmpty() }?.let { lines.add(it) }
            is GroupShape<*, *> -> for (child in shape) collectText(child, lines)
            is TableShape<*, *> -> for (r in 0 until shape.numberOfRows) {
                // An empty cell stays as "", so the tabs still line up the columns.
                lines.add((0 until shape.numberOfColumns).joinToString("\t") { c -> shape.getCell(r, c)?.text?.trim() ?: "" })
            }
        }
    }

    /** Cuts [text] into pages of about [PAGE_CHARS] characters, at line ends where it can. */
    fun paginate(text: String): List<String> {
        val pages = ArrayList<String>()
        val page = StringBuilder()
        // Whole lines are kept on one page where possible. For example, a page of 2500 characters
        // followed by a line of 1000 sends the page out and starts a new one with that line.
        for (line in text.replace("\r\n", "\n").split('\n')) {
            var rest = line
            // A line longer than PAGE_CHARS is cut into pieces. A line of 7000 characters on an
            // empty page gives two pages of 3000, and the last 1000 go on into the next page.
            while (page.length + rest.length > PAGE_CHARS) {
                // This removes the newline added after the page's last line, along with any
                // trailing blank lines.
                if (page.isNotEmpty()) { pages.add(page.toString().trimEnd('\n')); page.setLength(0) }
                if (rest.length <= PAGE_CHARS) break
                pages.add(rest.substring(0, PAGE_CHARS))
                rest = rest.substring(PAGE_CHARS)
            }
            page.append(rest).append('\n')
        }
        // A blank last page is dropped, but empty text still gives one empty page so the list is
        // never empty.
        if (page.isNotBlank() || pages.isEmpty()) pages.add(page.toString().trimEnd('\n'))
        return pages
    }
}
