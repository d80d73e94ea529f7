package app.common

import java.io.File

/** The helper of another version that `app/rate/ActionClickListener` 6 calls: whether the file of a path is there. */
object ListUtils {
    @JvmStatic
    fun isFileExists(path: String): Boolean = File(path).exists()
}
