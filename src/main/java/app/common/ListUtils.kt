package app.common

import java.io.File

/** The helper of another version that `app/rate/ActionClickListener` 6 and `app/pdf/ActionRunnable` call: whether the file of a path is there. */
object ListUtils {
    @JvmStatic
    fun isFileExists(path: String): Boolean = File(path).exists()

    @JvmStatic
    fun isValid(path: String): Boolean = File(path).isFile
}
