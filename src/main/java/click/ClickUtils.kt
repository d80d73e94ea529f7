package click

import android.content.Context
import android.media.MediaScannerConnection
import android.view.View
import java.io.File

/**
 * Click helpers: a tap that is taken once per pause, so that a double tap acts once; and the file
 * removal the file actions share.
 */
object ClickUtils {

    private const val DEFAULT_INTERVAL = 600L

    fun onClick(view: View, action: (View) -> Unit) = setThrottleClick(view, DEFAULT_INTERVAL) { action(view) }

    fun setThrottleClick(view: View, interval: Long, action: () -> Unit) {
        var last = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - last >= interval) {
                last = now
                action()
            }
        }
    }

    /** Deletes a file or a folder with all it holds; true when it is gone. */
    fun deleteFile(context: Context, file: File): Boolean {
        if (!file.exists()) return true
        val deleted = if (file.isDirectory) file.deleteRecursively() else file.delete()
        if (deleted) notifyFileDeleted(context, file.path)
        return deleted
    }

    /** Tells the media store to look at [path] again, so that a removed file leaves it. */
    fun notifyFileDeleted(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }
}
