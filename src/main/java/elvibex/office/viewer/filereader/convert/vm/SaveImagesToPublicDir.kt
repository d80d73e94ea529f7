/*
 * Copies images into the public Pictures collection through StoragePaths.saveFile. The source is
 * either a single file or the non-directory files of a directory in FileOrderComparator(0) order.
 * A MIME type is picked from the file-name suffix. When anything was saved, the saved paths are
 * passed to StoragePaths.scanMedia. The result is emitted to the collector and then handed to
 * ResultCallbacks.instance if one is set. The listener's onError gets a bare Exception when
 * context or src is null, or when no file was saved. A null context or src makes the emitted value
 * null, while nothing saved makes it an empty list.
 */
package elvibex.office.viewer.filereader.convert.vm

import elvibex.office.viewer.filereader.FileNames
import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.convert.PathUtils
import android.content.Context
import android.os.Environment
import android.text.TextUtils
import logging.Logger as LogWriter
import g.ResultListener
import j.ResultCallbacks
import k.FileOrderComparator
import storage.StoragePaths
import kotlinx.coroutines.flow.FlowCollector
import java.io.File
import java.util.ArrayList
import java.util.Locale
import v.ResultCallback

suspend fun PDF2ImgConvertSuccessViewModel.saveImagesToPublicDirFlow(
    src: File?,
    context: Context?,
    listener: ResultListener,
    collector: FlowCollector<List<String>?>,
) {
    val defaultName: String = StoragePaths.DEFAULT_NAME
    var filterFoNaonDif: String? = null
    // The non-null branch always yields a list, possibly empty, and only the else branch produces
    // null.
    val list: List<String>? = if (context != null && src != null) {
        val applicationContext: Context = context.applicationContext
        val root: String = Environment.DIRECTORY_PICTURES
        val rootDir: String = StoragePaths.DEFAULT_DIR
        val imgPath: String =
            if (TextUtils.isEmpty(null)) rootDir else PathUtils.join(FileNames.sanitize(rootDir), File.separator, null)
        val savedPaths: ArrayList<String> = ArrayList()
        if (src.isDirectory) {
            val files: Array<File>? = src.listFiles()
            if (files != null) {
                val fileArray: Array<File> = files
                // sortWith reorders the array in place, and fileArray and sortedFiles are the same
                // array, so the loop visits files in comparator order.
                files.sortWith(FileOrderComparator(0))
                val sortedFiles: Array<File> = fileArray
                for (element in sortedFiles) {
                    val f: File = element
                    if (!f.isDirectory) {
                        // the MIME type is taken from the first file with a known extension
                        if (filterFoNaonDif == null) {
                            if (f.name.lowercase(Locale.getDefault()).endsWith(StringDecoder.e("", "")!!))
                                filterFoNaonDif = StringDecoder.e("", "")
                            else if (f.name.lowercase(Locale.getDefault()).endsWith(StringDecoder.e("", "")!!))
                                filterFoNaonDif = StringDecoder.e("", "")
                        }
                        if (filterFoNaonDif != null) {
                            val mime: String? = filterFoNaonDif
                            val imgRelPath: String = imgPath
                            val filePath: String? = StoragePaths.saveFile(
                                applicationContext,
                                f,
                                mime,
                                root,
                                imgRelPath,
                                f.name,
                                listener,
                                true,
                            )
                            // stop at the first file that could not be saved
                            if (TextUtils.isEmpty(filePath)) break
                            LogWriter.write(
                                StringDecoder.e("", "") + filePath,
                            )
                            // The !! cannot fail here, because a null or empty path has already
                            // caused the break. Paths saved before such a break are kept, scanned
                            // and emitted.
                            savedPaths.add(filePath!!)
                        }
                    }
                }
            }
        } else {
            // A single file is saved only if its name ends with one of the two suffixes. Otherwise
            // savedPaths stays empty and onError is reported below.
            if (src.name.lowercase(Locale.getDefault()).endsWith(StringDecoder.e("", "")!!)) {
                filterFoNaonDif = StringDecoder.e("", "")
            } else if (src.name.lowercase(Locale.getDefault()).endsWith(StringDecoder.e("", "")!!)) {
                filterFoNaonDif = StringDecoder.e("", "")
            }
            val mime: String? = filterFoNaonDif
            if (mime != null) {
                val imgRelPath: String = imgPath
                val filePath: String? = StoragePaths.saveFile(
                    applicationContext,
                    src,
                    mime,
                    root,
                    imgRelPath,
                    src.name,
                    listener,
                    true,
                )
                // Unlike the directory branch, a failed save simply leaves the list empty.
                if (!TextUtils.isEmpty(filePath)) {
                    savedPaths.add(filePath!!)
                }
            }
        }
        // onError fires even though an empty list, not null, is emitted. The media scan runs only
        // when there are paths to scan.
        if (savedPaths.isEmpty()) {
            listener.onError(Exception())
        } else {
            StoragePaths.scanMedia(applicationContext, savedPaths)
        }
        savedPaths
    } else {
        listener.onError(Exception())
        null
    }
    // Emission happens before the callback is notified, and both receive the same value, including
    // null.
    collector.emit(list)
    val current: ResultCallback? = ResultCallbacks.instance
    StringDecoder.e("", "")
    // When no instance is registered, the result goes only to the collector.
    ResultCallbacks.instance?.onResult(
        list,
    )
}
