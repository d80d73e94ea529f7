package elvibex.office.viewer.filereader.compress

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import com.tom_roush.pdfbox.cos.COSDictionary
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDResources
import com.tom_roush.pdfbox.pdmodel.graphics.form.PDFormXObject
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import elvibex.office.viewer.filereader.pages.FileSelectActivity
import kotlinx.coroutines.Job
import java.io.File
import java.util.Collections
import java.util.IdentityHashMap
import kotlin.math.max

/**
 * The compress screen's work: the PDF's images drawn again smaller and saved as JPEG at the level's quality, the
 * rest of the file as it was, written to a new file. [state]: 0 idle, 1 compressing, 2 done or failed.
 */
class CompressController() {
    @JvmField var isCompressing = false
    var state = 0
    var pendingTask: Job? = null

    /** The screen a list's controller works for: it hands a PDF on to the compress screen ([DorriRaActivity]). */
    var activity: Activity? = null
    var onCompressStart: (() -> Unit)? = null
    var onCompressFinish: (() -> Unit)? = null
    var onCompressCancel: (() -> Unit)? = null
    /** Another version's compress screen's listener (app/click/ClickRouter 6); nothing here reads it. */
    var callback: Any? = null
    /** A compress that waits for a screen to go on from (app/pdf/ActionRunnable 9); nothing here sets it. */
    var pending = false
    private var path = ""
    private var password: String? = null

    constructor(activity: Activity) : this() {
        this.activity = activity
    }

    /** Picks the PDF to compress (the tools' picker in its compress mode, which opens the compress screen). */
    fun start() {
        activity?.let { FileSelectActivity.start(it, 6) }
    }

    /** The PDF to compress; [password] opens it when it is locked. */
    fun compress(path: String, password: String) {
        this.path = path
        this.password = password.ifEmpty { null }
    }

    /** Opens the compress screen on the PDF given, where the level is chosen (it starts on medium). */
    fun setLevel(level: Int) {
        val host = activity ?: return
        onCompressStart?.invoke()
        DorriRaActivity.start(host, path, password)
    }

    /** Goes on with the waiting compress: the compress screen opens from [context]. */
    fun proceed(context: Activity) {
        pending = false
        DorriRaActivity.start(context, path, password)
    }

    /** The file lists' names for [compress] and [setLevel]. */
    fun setFile(path: String, password: String) = compress(path, password)
    fun startCompress(level: Int) = setLevel(level)
    fun start(level: Int) = setLevel(level)

    fun saveState(outState: Bundle) {
        outState.putString(KEY_PATH, path)
        outState.putString(KEY_PASSWORD, password)
    }

    fun restoreState(savedState: Bundle) {
        path = savedState.getString(KEY_PATH).orEmpty()
        password = savedState.getString(KEY_PASSWORD)
    }

    /** Writes the smaller copy of [source] ([password] opens it when locked) to [target]; false when it can't. */
    fun compress(source: File, password: String?, level: Int, target: File): Boolean {
        state = 1
        try {
            PDDocument.load(source, password ?: "").use { doc ->
                doc.isAllSecurityToBeRemoved = true
                val done: MutableSet<COSDictionary> = Collections.newSetFromMap(IdentityHashMap())
                doc.pages.forEach { page -> page.resources?.let { compressImages(doc, it, level, done) } }
                doc.save(target)
            }
            if (target.length() >= source.length()) source.copyTo(target, true)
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

    private fun compressImages(doc: PDDocument, resources: PDResources, level: Int, done: MutableSet<COSDictionary>) {
        if (!done.add(resources.cosObject)) return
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
                is PDFormXObject -> xObject.resources?.let { compressImages(doc, it, level, done) }
            }
        }
    }

    companion object {
        private const val KEY_PATH = "compress_path"
        private const val KEY_PASSWORD = "compress_password"

        // low, medium, high compression: the longest side of an image in pixels, and its JPEG quality
        val MAX_SIDES = intArrayOf(1600, 1200, 800)
        val QUALITIES = floatArrayOf(0.8f, 0.6f, 0.4f)
    }
}
