package media

import android.content.Context
import android.provider.MediaStore
import elvibex.office.viewer.filereader.convert.data.ConvertImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.TreeMap

/** Reads the device's images from the media store, newest first, grouped by the folder that holds them. */
object MediaLibraryBrowser {
    interface Callback {
        fun onBrowseMediaLibraryResult(folderMap: TreeMap<String, MutableList<ConvertImage>>?)
        fun onCleared()
        fun onItemChanged(index: Int)
    }

    /** Reads the images off the main thread and hands them, by folder path, to [callback]; null when the store can't be read. */
    suspend fun browse(context: Context, callback: Callback) {
        val folders = withContext(Dispatchers.IO) {
            val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE)
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC"
            )?.use { cursor ->
                val map = TreeMap<String, MutableList<ConvertImage>>()
                while (cursor.moveToNext()) {
                    val path = cursor.getString(1) ?: continue
                    val folder = File(path).parent ?: continue
                    map.getOrPut(folder) { ArrayList() }.add(ConvertImage(cursor.getLong(0), path, cursor.getLong(2)))
                }
                map
            }
        }
        callback.onBrowseMediaLibraryResult(folders)
    }
}
