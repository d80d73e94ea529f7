/*
 * Appends copies of the given file models to the shared loadedFiles list while holding its lock,
 * then calls loadFileUpdate. Any throwable is logged and swallowed.
 */
package elvibex.office.viewer.filereader.data.loadfile

import strings.StringLookup as StringDecoder
import logging.Logger as AppLog
import app.cache.model.FileModel

suspend fun LoadFileRepo.createFilesListTask(newCreateFileModelList: List<FileModel>) {
    try {
        // Only name, path, type, modifiedTime and size are copied, so every other field keeps the
        // FileModel default. Later edits to the caller's objects do not reach loadedFiles.
        val deepCloneList =
            ArrayList<FileModel>().apply {
                newCreateFileModelList.forEach {
                    val clone = FileModel()
                    clone.name = it.name
                    clone.path = it.path
                    clone.type = it.type
                    clone.modifiedTime = it.modifiedTime
                    clone.size = it.size
                    add(clone)
                }
            }
        // Paths are not checked against existing entries, so a path already loaded gets a second
        // entry.
        synchronized(loadedFiles) {
            loadedFiles.addAll(deepCloneList)
        }
        loadFileUpdate()
    } catch (e: Throwable) {
        AppLog.error(StringDecoder.decode("", ""), e)
    }
}
