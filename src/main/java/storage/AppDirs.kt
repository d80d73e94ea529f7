package storage

import android.content.Context
import java.io.File

object AppDirs {
    /** The app's own folder on shared storage, where it keeps the files it makes. */
    @JvmStatic
    fun getDir(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir

    /** A new file [name].[ext] in the app's folder; a name already taken gets " (1)", " (2)" ... */
    @JvmStatic
    fun newFile(context: Context, name: String, ext: String): File {
        val dir = getDir(context).apply { mkdirs() }
        var file = File(dir, "$name.$ext")
        var n = 1
        while (file.exists()) file = File(dir, "$name (${n++}).$ext")
        return file
    }
}
