package app.storage

import android.content.Context
import java.io.File

/** The app's folders on the device. */
object FileCacheUtils {
    /** The app's folder of [type] on the shared storage, null when that storage is not there. */
    @JvmStatic
    fun getExternalDir(context: Context, type: String?): File? = context.getExternalFilesDir(type)
}
