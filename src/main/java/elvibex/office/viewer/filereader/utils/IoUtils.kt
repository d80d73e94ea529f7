package elvibex.office.viewer.filereader.utils

import android.content.Context
import app.locale.AppLanguage
import java.io.File
import com.zaldadex.pdfscanner.baselib.utils.LocaleUtils

object IoUtils {
    /** Folders the file scan does not enter: hidden ones (".thumbnails", ".trash", ...). */
    @JvmStatic
    fun isSkippedDir(dir: File): Boolean = dir.name.startsWith(".")

    /** Closes [stream], a failure ignored. */
    @JvmStatic
    fun close(stream: java.io.Closeable) {
        try {
            stream.close()
        } catch (ignored: java.io.IOException) {
        }
    }

    /** Formats follow the language the screen is shown in ([language], the device's). */
    @JvmStatic
    fun setLanguage(language: AppLanguage, context: Context) = LocaleUtils.updateLocale(context)

    /** A toolbar's height in pixels: [size], at least the smallest a finger can use (40dp). */
    @JvmStatic
    fun adjustSize(context: Context, size: Int): Int =
        maxOf(size, (40 * context.resources.displayMetrics.density).toInt())
}
