package elvibex.office.viewer.filereader.compress

import android.graphics.Bitmap
import com.tom_roush.pdfbox.cos.COSName
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDResources
import com.tom_roush.pdfbox.pdmodel.graphics.form.PDFormXObject
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import kotlinx.coroutines.Job
import java.io.File
import kotlin.math.max

/**
 * The compress screen's work: the PDF's images drawn again smaller and saved as JPEG at the level's quality, the
 * rest of the file as it was, written to a new file. [state]: 0 idle, 1 compressing, 2 done or failed.
 */
class CompressController {
    var isCompressing = false
    var state = 0
    var pendingTask: Job? = null

    /** Writes the smaller copy of [source] ([password] opens it when locked) to [target]; false when it can't. */
    fun compress(source: File, password: String?, level: Int, target: File): Boolean {
        isCompressing = true
        state = 1
        try {
            PDDocument.load(source, password ?: "").use { doc ->
                doc.isAllSecurityToBeRemoved = true
                val done = HashSet<COSName>()
                doc.pages.forEach { page -> page.resources?.let { compressImages(doc, it, level, done) } }
                doc.save(target)
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            target.delete()
            return false
        } finally {
            isCompressing = false
            state = 2
        }
    }

    private fun compressImages(doc: PDDocument, resources: PDResources, level: Int, done: MutableSet<COSName>) {
        for (name in resources.xObjectNames.toList()) {
            when (val xObject = resources.getXObject(name)) {
                is PDImageXObject -> {
                    val image = xObject.image ?: continue
                    val scale = MAX_SIDES[level].toFloat() / max(image.width, image.height)
                    val smaller = if (scale < 1f) {
                        Bitmap.createScaledBitmap(image, max(1, (image.width * scale).toInt()), max(1, (image.height * scale).toInt()), true)
                    } else image
                    resources.put(name, JPEGFactory.createFromImage(doc, smaller, QUALITIES[level]))
                }
                is PDFormXObject -> if (done.add(name)) xObject.resources?.let { compressImages(doc, it, level, done) }
            }
        }
    }

    companion object {
        // low, medium, high compression: the longest side of an image in pixels, and its JPEG quality
        val MAX_SIDES = intArrayOf(1600, 1200, 800)
        val QUALITIES = floatArrayOf(0.8f, 0.6f, 0.4f)
    }
}
