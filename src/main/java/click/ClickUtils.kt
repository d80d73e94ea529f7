package click

import android.content.Context
import android.media.MediaScannerConnection
import android.view.View
import common.SingleClickListener
import java.io.File

/**
 * Click listeners that ignore a tap coming sooner than the given interval (600 ms unless told)
 * after the last one they ran, under all the names and argument orders their callers use; and the
 * file removal the file actions share.
 */
object ClickUtils {
    private const val DEFAULT_INTERVAL = 600L

    @JvmStatic
    fun setThrottleClickListener(view: View, interval: Long, onClick: (View) -> Any?) =
        view.setOnClickListener(SingleClickListener(interval, onClick))

    @JvmStatic
    fun setThrottledClickListener(view: View, interval: Long, onClick: (View) -> Any?) =
        setThrottleClickListener(view, interval, onClick)

    @JvmStatic
    fun setOnThrottledClick(view: View, interval: Long, onClick: (View) -> Any?) =
        setThrottleClickListener(view, interval, onClick)

    @JvmStatic
    fun setThrottleClick(view: View, interval: Long, onClick: (View) -> Any?) =
        setThrottleClickListener(view, interval, onClick)

    @JvmStatic
    fun setOnDebouncedClick(view: View, interval: Long, onClick: (View) -> Any?) =
        setThrottleClickListener(view, interval, onClick)

    @JvmStatic
    fun bind(view: View, interval: Long, onClick: (View) -> Any?) = setThrottleClickListener(view, interval, onClick)

    @JvmStatic
    fun onClick(view: View, onClick: (View) -> Any?) = setThrottleClickListener(view, DEFAULT_INTERVAL, onClick)

    @JvmStatic
    fun bind(onClick: (View) -> Any?, view: View) = setThrottleClickListener(view, DEFAULT_INTERVAL, onClick)

    @JvmStatic
    fun setClickListener(onClick: (View) -> Any?, view: View) = setThrottleClickListener(view, DEFAULT_INTERVAL, onClick)

    @JvmStatic
    fun setOnClick(onClick: (View) -> Any?, view: View) = setThrottleClickListener(view, DEFAULT_INTERVAL, onClick)

    /** Deletes a file or a folder with all it holds; true when it is gone. */
    @JvmStatic
    fun deleteFile(context: Context, file: File): Boolean {
        if (!file.exists()) return true
        val deleted = if (file.isDirectory) file.deleteRecursively() else file.delete()
        if (deleted) notifyFileDeleted(context, file.path)
        return deleted
    }

    /** Tells the media store to look at [path] again, so that a removed file leaves it. */
    @JvmStatic
    fun notifyFileDeleted(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }
}
