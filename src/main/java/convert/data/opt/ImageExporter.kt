/*
 * Supports an image-adjustment run with a main-thread Handler and static helpers. hasChanged
 * reports whether two items' parameter lists differ. handleResult reacts only to the first failed
 * filter result, by cancelling the coroutine scope and posting work to the main thread. The two
 * save helpers write an item's image into a directory under a fresh UUID file name and return a
 * new ImageItem, or null on any failure.
 */
package convert.data.opt

import image.tasks.AiFilterResult
import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.adjust.repo.AdjustItem
import app.convert.ImageItem
import app.media.ImageItemFactory
import app.media.MediaConfig
import app.media.MediaSaver
import com.applovin.impl.sdk.N_2
import imaging.BitmapWriter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import strings.StringLookup
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

class ImageExporter(val debug: Boolean) {

    var currentSession: ProcessingSession? = null
    val activeCount = AtomicInteger(0)
    val mainHandler = Handler(Looper.getMainLooper())
    val pendingCount = AtomicInteger(0)

    /**
     * Only queues the runnable, which runs later on the main thread, so its effects are not
     * visible when this returns.
     */
    fun runOnMain(runnable: Runnable) {
        mainHandler.post(runnable)
    }

    companion object {
        @JvmStatic
        fun hasChanged(exporter: ImageExporter, oldItem: AdjustItem, newItem: AdjustItem): Boolean {
            // Lists of different sizes always count as changed. Equal-sized lists differ only if
            // some pair of values is more than 1.0E-4 apart, so 0.50001 against 0.5 (a gap of
            // 0.00001) counts as unchanged.
            if (oldItem.params.size == newItem.params.size) {
                for (i in 0 until oldItem.params.size) {
                    if (abs(oldItem.params[i].toFloat() - newItem.params[i].toFloat()) > 1.0E-4f) {
                        return true
                    }
                }
                return false
            }
            return true
        }

        @JvmStatic
        fun handleResult(
            completed: AtomicBoolean,
            scope: CoroutineScope,
            exporter: ImageExporter,
            session: ProcessingSession,
            item: AdjustItem,
            result: AiFilterResult
        ) {
            // getAndSet lets only the first failure act, since it flips the shared flag; later
            // failures and all non-failure results are ignored. The scope is cancelled before the
            // main-thread work is queued.
            if (result is AiFilterResult.FailureResult && !completed.getAndSet(true)) {
                scope.cancel(CancellationException(StringLookup.decode("", ""), null))
                exporter.runOnMain(N_2(1, session, item, result))
            }
        }

        @JvmStatic
        fun copyImageToFile(
            exporter: ImageExporter,
            context: Context?,
            item: AdjustItem,
            destDir: File
        ): ImageItem? {
            return try {
                val source = File(item.path)
                // A missing, empty or unreadable source returns null before any destination file
                // is created.
                if (!(source.exists() && 0 < source.length() && source.canRead())) {
                    return null
                }
                // The copy gets a random name but keeps the source extension, so "photo.jpg"
                // becomes "<uuid>.jpg" inside destDir.
                val dest = File(
                    destDir.absoluteFile.toString() +
                            File.separator +
                            UUID.randomUUID().toString() +
                            "." +
                            source.extension
                )
                // use closes both streams on every exit, including the early return on a copy
                // error.
                FileInputStream(source).use { inputStream ->
                    FileOutputStream(dest).use { outputStream ->
                        val subPath = MediaSaver.documentsDirName
                        val mediaConfig = MediaConfig
                        // Smaller copy buffer on low-memory devices
                        val bufferSize = if (context != null && (context.getSystemService(StringLookup.decode("", "")) as ActivityManager).isLowRamDevice) 4096 else 8192
                        val buffer = ByteArray(bufferSize)
                        try {
                            while (true) {
                                val read = inputStream.read(buffer)
                                // read returns -1 at end of stream, which ends the loop, and each
                                // write covers only the bytes actually read.
                                if (read <= 0) break
                                outputStream.write(buffer, 0, read)
                            }
                        } catch (e: IOException) {
                            e.printStackTrace()
                            return null
                        }
                    }
                }
                ImageItemFactory.create(item, dest.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        @JvmStatic
        fun saveBitmapToFile(
            exporter: ImageExporter,
            item: AdjustItem,
            bitmap: Bitmap?,
            destDir: File
        ): ImageItem? {
            return try {
                val dest = File(
                    destDir.absoluteFile.toString() +
                            File.separator +
                            UUID.randomUUID().toString() +
                            StringLookup.decode("", "")
                )
                // item.path moves to the new file only when the writer reports success, so the
                // caller's AdjustItem is changed. A false result leaves item untouched and returns
                // null.
                if (BitmapWriter.writeToFile(bitmap, dest.absolutePath)) {
                    item.path = dest.absolutePath
                    return ImageItemFactory.create(item, dest.absolutePath)
                }
                null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
