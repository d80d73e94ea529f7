package storage

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import g.ResultListener
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object StoragePaths {
    /** The name the app's files are saved under where none is given. */
    const val DEFAULT_NAME = "PDF Reader"

    /** The app's folder in the public folders (Pictures, Documents). */
    const val DEFAULT_DIR = "PDF Reader"

    /** The shared storage's root folder, ending with a separator. */
    @JvmStatic
    fun getStorageRoot(): String = Environment.getExternalStorageDirectory().absolutePath + File.separator

    /**
     * Copies [file] as [name] into the public folder [root] (e.g. Pictures), in its sub-folder [relPath]: through
     * the media store from Android 10, straight to the folder before. [keepSource] false deletes [file] once copied.
     * Hands back the saved path, or null (the listener hears why).
     */
    @JvmStatic
    fun saveFile(
        context: Context, file: File, mime: String?, root: String, relPath: String, name: String,
        listener: ResultListener, keepSource: Boolean
    ): String? {
        val path = Environment.getExternalStoragePublicDirectory(root).path + File.separator + relPath + File.separator + name
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                    if (!mime.isNullOrEmpty()) put(MediaStore.MediaColumns.MIME_TYPE, mime)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, root + File.separator + relPath)
                }
                val collection = if (root == Environment.DIRECTORY_PICTURES || root == Environment.DIRECTORY_DCIM)
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI else MediaStore.Files.getContentUri("external")
                val uri = context.contentResolver.insert(collection, values) ?: throw IOException("Media store insert failed")
                try {
                    context.contentResolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } }
                        ?: throw IOException("Could not open output stream")
                } catch (e: Exception) {
                    context.contentResolver.delete(uri, null, null)
                    throw e
                }
            } else {
                val target = File(path)
                target.parentFile?.mkdirs()
                FileOutputStream(target).use { out -> file.inputStream().use { it.copyTo(out) } }
            }
            if (!keepSource) file.delete()
            return path
        } catch (e: Exception) {
            listener.onError(e)
            return null
        }
    }

    /** Tells the media scanner of the files at [paths]. */
    @JvmStatic
    fun scanMedia(context: Context, paths: List<String>) {
        MediaScannerConnection.scanFile(context, paths.toTypedArray(), null, null)
    }
}
