package storage

import android.content.Context
import java.io.File

object AppDirs {
    /** The app's own folder on shared storage, where it keeps the files it makes. */
    @JvmStatic
    fun getDir(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir
}
