package elvibex.office.viewer.filereader

import app.cache.model.FileModel
import app.cache.repo.DBDataRepo
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.robolectric.RuntimeEnvironment
import storage.AppDirs
import java.io.File

/** A PDF of [pages] pages in the cache folder, page i (from 1) i x 100 points wide, so its pages can be told apart. */
fun testPdf(name: String, pages: Int): File = File(RuntimeEnvironment.getApplication().cacheDir, name).also { file ->
    PDDocument().use { doc ->
        repeat(pages) { doc.addPage(PDPage(PDRectangle((it + 1) * 100f, 200f))) }
        doc.save(file)
    }
}

/** [file] locked with the user password [password]. */
fun lockPdf(file: File, password: String): File = file.also {
    PDDocument.load(it).use { doc ->
        doc.protect(StandardProtectionPolicy(password, password, AccessPermission()))
        doc.save(it)
    }
}

/** The widths of the PDF's pages in hundreds of points: which pages of a [testPdf] it holds, in order. */
fun pageWidths(file: File, password: String = ""): List<Int> =
    PDDocument.load(file, password).use { doc -> doc.pages.map { (it.mediaBox.width / 100).toInt() } }

/** Deletes the PDFs the tools wrote to the app's folder and takes them out of the recent files. */
fun deleteMadePdfs() {
    val app = RuntimeEnvironment.getApplication()
    val made = AppDirs.getDir(app).listFiles { f -> f.name.endsWith(".pdf") }.orEmpty()
    DBDataRepo.getInstance(app).removeRecentFile(made.map { FileModel.fromFile(it) })
    made.forEach { it.delete() }
}
