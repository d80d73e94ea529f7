package converter

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import elvibex.office.viewer.filereader.convert.data.PageItem
import lib.pdfeditor.ZjPDFCore
import storage.AppDirs
import java.io.File
import java.io.IOException

/**
 * Draws the [pages] of the PDF at [path] (opened with [password] where it is locked) through the engine and writes
 * each as a JPEG, or a PNG where [format] says so, into a new folder under the app's folder. Progress, the end and a
 * fault reach the converter's listener on the main thread. A cancel stops it before the next page and removes what
 * it had written, so no part of the result stays.
 */
open class ConvertTask(
    private val converter: PdfConverter? = null,
    private val context: Context? = null,
    private val path: String = "",
    private val format: String = "",
    private val pages: List<PageItem> = emptyList(),
    private val password: String = "",
    listener: ConvertListener? = null,
) : Runnable {

    /** Stops the conversion before its next page (`app/dispatch/StateResetAction` 10). */
    fun cancel() {
        converter?.cancel()
    }

    /** The task has ended, however it ended. */
    open fun onComplete() {}

    override fun run() {
        val converter = converter ?: return onComplete()
        val context = context ?: return onComplete()
        val handler = Handler(Looper.getMainLooper())
        val name = File(path).nameWithoutExtension
        val dir = File(AppDirs.getDir(context), OUTPUT_FOLDER + File.separator + name + "_" + System.currentTimeMillis())
        val png = format.equals(PNG, ignoreCase = true)
        var core: ZjPDFCore? = null
        try {
            core = ZjPDFCore(context, path)
            if (core.needsPassword()) core.authenticatePassword(password)
            if (!dir.mkdirs()) throw IOException("no folder $dir")
            for ((done, page) in pages.withIndex()) {
                if (converter.canceled.get()) break
                val size = core.getPageSize(page.index)
                val width = (size.x * SCALE).toInt()
                val height = (size.y * SCALE).toInt()
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                try {
                    if (!core.drawPage(bitmap, page.index, width, height, 0, 0, width, height, core.Cookie())) {
                        throw IOException("page ${page.index + 1} not drawn")
                    }
                    File(dir, name + "_" + (page.index + 1) + if (png) ".png" else ".jpg").outputStream().use {
                        bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it)
                    }
                } finally {
                    bitmap.recycle()
                }
                handler.post { if (!converter.canceled.get()) converter.listener?.onProgress(done + 1, pages.size) }
            }
            if (converter.canceled.get()) {
                dir.deleteRecursively()
            } else {
                handler.post { converter.listener?.onConvertFinish(pages.size, dir.path) }
            }
        } catch (t: Throwable) {
            dir.deleteRecursively()
            handler.post { if (!converter.canceled.get()) converter.listener?.onError(t) }
        } finally {
            core?.onDestroy()
            onComplete()
        }
    }

    companion object {
        /** The app folder's sub-folder that holds one folder of images per conversion. */
        const val OUTPUT_FOLDER = "PDF2Image"
        const val PNG = "png"
        /** Pixels per PDF point: 144 dpi. */
        const val SCALE = 2f
    }
}
