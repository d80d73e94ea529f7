/*
 * Converts a directory listing into FileModels and returns them sorted by name in ascending order.
 * One directory gets size 1 when the screen was opened from the select icon.
 */
package app.flow2

import elvibex.office.viewer.filereader.pages.StorageActivity
import app.cache.model.FileModel
import app.crash.CrashLog
import app.sort.SortContentSetting
import app.sort.SortOrderSetting
import app.sorter.FileSorter
import java.io.File

fun StorageActivity.ListStorageFilesJob(files: Array<File>): MutableList<FileModel> {
    val list = files
        .map { file ->
            FileModel.create(file).also {
                // Only a directory whose absolute path equals filterDir, and only when
                // fromSelectIcon is set, is marked this way.
                if (file.isDirectory && fromSelectIcon && file.absolutePath == filterDir) {
                    it.size = 1L
                }
            }
        }
    val sortContentType = SortContentSetting.Name
    val sortOrderType = SortOrderSetting.Asc
    val sorted = ArrayList(list)
    // If the comparator throws, the error is logged and the copy is returned in listing order
    // instead.
    try {
        sorted.sortWith(FileSorter.FileComparator(sortContentType, sortOrderType))
    } catch (e: Throwable) {
        CrashLog.log("fmusl", e)
    }
    return sorted
}
