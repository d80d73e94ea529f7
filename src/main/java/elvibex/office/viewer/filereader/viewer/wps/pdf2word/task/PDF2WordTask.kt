package elvibex.office.viewer.filereader.viewer.wps.pdf2word.task

import android.content.Context
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.text.PDFTextStripper
import logging.Logger
import org.apache.poi.xwpf.usermodel.BreakType
import org.apache.poi.xwpf.usermodel.XWPFDocument
import storage.AppDirs
import java.io.File
import java.io.FileOutputStream

/**
 * PDF to Word (and PDF to text): the PDF's text, page by page, written as a .docx (a page a section of
 * paragraphs, a page break between pages) or as a .txt, in the app's folder.
 */
object PDF2WordTask {

    /** The text of each page of the PDF at [path], opened with [password]. */
    fun readPages(context: Context, path: String, password: String?): List<String> {
        if (!PDFBoxResourceLoader.isReady()) PDFBoxResourceLoader.init(context.applicationContext)
        return PDDocument.load(File(path), password ?: "").use { doc ->
            val stripper = PDFTextStripper()
            (1..doc.numberOfPages).map { page ->
                stripper.startPage = page
                stripper.endPage = page
                stripper.getText(doc).trimEnd()
            }
        }
    }

    /** Writes the pages of [path] into a file named after [name]; null when the PDF can't be read or written. */
    fun startConvert(context: Context, path: String, password: String?, name: String, toText: Boolean): File? {
        val out = AppDirs.newFile(context, name.substringBeforeLast('.'), if (toText) "txt" else "docx")
        return try {
            val pages = readPages(context, path, password)
            if (toText) out.writeText(pages.joinToString("\n\n")) else writeDocx(pages, out)
            out
        } catch (e: Exception) {
            Logger.logError("p2w", e)
            out.delete()
            null
        }
    }

    private fun writeDocx(pages: List<String>, out: File) {
        XWPFDocument().use { doc ->
            pages.forEachIndexed { i, text ->
                val lines = text.lines()
                lines.forEachIndexed { j, line ->
                    val run = doc.createParagraph().createRun()
                    run.setText(line)
                    if (j == lines.size - 1 && i < pages.size - 1) run.addBreak(BreakType.PAGE)
                }
            }
            FileOutputStream(out).use { doc.write(it) }
        }
    }
}
