/*
 * Refreshes the loaded entry for a file that changed on disk. It rereads the file's metadata into
 * the existing FileModel, then reloads its favorite id and recent time from DBDataRepo. Only the
 * first entry with a matching path is updated, and loadFileUpdate runs only if a match was found.
 * Directories and missing paths end the task without notification.
 */
package elvibex.office.viewer.filereader.data.loadfile

import strings.StringLookup as StringDecoder
import app.cache.repo.DBDataRepo
import logging.Logger as AppLog
import logging.Logger as LogWriter
import kotlinx.coroutines.Job
import java.io.File
import app.cache.model.FileModel

suspend fun LoadFileRepo.onFileChangedTask(tempJob: Job?, filePath: String) {
    // This join is outside the try, so a throw here reaches the caller instead of being logged.
    tempJob?.join()
    try {
        var updated = false
        val file = File(filePath)
        if (file.isFile && file.exists()) {
            synchronized(loadedFiles) {
                val currentLoadedFiles = loadedFiles
                val currentLoadedFilesSize = currentLoadedFiles.size
                for (i in 0 until currentLoadedFilesSize) {
                    if (i < loadedFiles.size) {
                        val loadedFile = currentLoadedFiles[i]
                        // The comparison uses File(filePath).path, so an entry stored under a
                        // different spelling of the same path is not matched.
                        if (loadedFile != null && loadedFile.path == file.path) {
                            val updateLoadedFile = FileModel.fromFile(file)
                            val existFile = loadedFiles[i]
                            // Updating in place keeps the same object at the same index.
                            existFile.updateFrom(updateLoadedFile)
                            // Both database lookups run while the lock is held, so other tasks
                            // that lock loadedFiles wait for them.
                            existFile.favoriteFileId =
                                DBDataRepo.getInstance(context).getFavoriteId(
                                    existFile
                                )
                            existFile.recentFileTime =
                                DBDataRepo.getInstance(context).getRecentFileTime(
                                    existFile
                                )
                            updated = true
                            LogWriter.log(StringDecoder.decode("", "") + existFile)
                            // Stops at the first match, and any later entry with the same path is
                            // left unchanged.
                            break
                        }
                    }
                }
            }
        } else {
            return
        }
        if (updated) {
            loadFileUpdate()
        }
    } catch (e: Throwable) {
        AppLog.error(StringDecoder.decode("", ""), e)
    }
}
