/*
 * Waits for an optional earlier job, then rebuilds loadedFiles without any entry whose path
 * matches one in the delete list, and calls loadFileUpdate. Filtering and replacement run in one
 * synchronized block, so other code that locks loadedFiles never sees a half-filtered list. If the
 * join throws, for example on cancellation, the task logs the error and stops before touching the
 * list.
 */
package elvibex.office.viewer.filereader.data.loadfile

import strings.StringLookup as StringDecoder
import logging.Logger as AppLog
import kotlinx.coroutines.Job
import app.cache.model.FileModel

suspend fun LoadFileRepo.deleteFileListTask(
    tempJob: Job?,
    needDeleteFileModelList: List<FileModel>
) {
    try {
        tempJob?.join()
    } catch (err: Throwable) {
        AppLog.error(StringDecoder.decode("", ""), err)
        return
    }
    try {
        val newLoadedFiles = ArrayList<FileModel>()
        synchronized(loadedFiles) {
            val currentLoadedFiles = loadedFiles
            val currentLoadedFilesSize = currentLoadedFiles.size
            for (i in 0 until currentLoadedFilesSize) {
                if (i < loadedFiles.size) {
                    val loadedFile = currentLoadedFiles[i]
                    // Keep only files whose path is not in the delete list
                    var needKeep = true
                    // Matching is by path only. For example, loaded paths a, b, c with a delete
                    // list of [b] leave [a, c]. return@forEach only ends this lambda call, and the
                    // remaining delete entries are still checked.
                    needDeleteFileModelList.forEach {
                        if (loadedFile.path == it.path) {
                            needKeep = false
                            return@forEach
                        }
                    }
                    if (needKeep) {
                        newLoadedFiles.add(loadedFile)
                    }
                }
            }

            // Clearing and refilling keeps the same list object, so references to loadedFiles stay
            // valid.
            loadedFiles.clear()
            loadedFiles.addAll(newLoadedFiles)
        }
        // Runs even when nothing matched.
        loadFileUpdate()
    } catch (e: Throwable) {
        AppLog.error(StringDecoder.decode("", ""), e)
    }
}
