/*
 * Lists the entries of fileDir and emits the absolute paths of at most three regular files, in the
 * order listFiles returns them. If the directory is missing, is not a directory, cannot be listed
 * or is empty, list stays null and an empty list is emitted instead, so the collector never
 * receives null.
 */
package elvibex.office.viewer.filereader.convert.vm

import strings.StringLookup as StringDecoder
import k.AppConstants
import kotlinx.coroutines.flow.FlowCollector
import java.io.File

suspend fun PDF2ImgConvertSuccessViewModel.createThumbForPileFlow(
    fileDir: String,
    collector: FlowCollector<List<String>?>,
) {
    var list: List<String>? = null
    var i: Int

    var fileArray: Array<File>?
    val dir: java.io.File = java.io.File(fileDir)
    if (dir.exists()) {
        if (dir.isDirectory) {
            fileArray = dir.listFiles()
            // listFiles returns null when the directory cannot be read; that case and an empty
            // array both skip to the emit with list still null.
            if (fileArray != null && fileArray.isNotEmpty()) {
                val xs: List<File> = fileArray.asList()
                StringDecoder.e("", "")
                xs.size
                StringDecoder.e("", "")
                val level: Int = AppConstants.LEVEL
                val destination: ArrayList<String> = ArrayList()
                val maxNum: Int = 3
                // i counts only the paths that are added, so directories do not use up the three
                // slots; for entries [sub, a, b, c, d] with sub a directory, the result is a, b,
                // c.
                i = 0
                // collect the paths of at most maxNum existing files
                for (item: File in xs) {
                    val it: File = item
                    if (i >= maxNum) {
                        break
                    }
                    if (it.isFile) {
                        if (it.exists()) {
                            i++
                            val element: String = it.absolutePath
                            destination.add(element)
                        }
                    }
                }
                list = destination
            }
        }
    }
    // The call suspends until the collector has handled the value.
    collector.emit(
        list ?: emptyList(),
    )
}
