package elvibex.office.viewer.filereader.utils

import java.io.File

object IoUtils {
    /** Folders the file scan does not enter: hidden ones (".thumbnails", ".trash", ...). */
    @JvmStatic
    fun isSkippedDir(dir: File): Boolean = dir.name.startsWith(".")
}
