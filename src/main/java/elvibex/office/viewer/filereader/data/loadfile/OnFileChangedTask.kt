package elvibex.office.viewer.filereader.data.loadfile

import strings.StringLookup as StringDecoder
import androidx.appcompat.app.b.DBDataRepo
import logging.Logger as AppLog
import logging.Logger as LogWriter
import kotlinx.coroutines.Job
import java.io.File
import model.FileModel

suspend fun LoadFileRepo.onFileChangedTask(tempJob: Job?, filePath: String) {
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
                        if (loadedFile != null && loadedFile.path == file.path) {
                            val updateLoadedFile = FileModel.fromFile(file)
                            val existFile = loadedFiles[i]
                            existFile.updateFrom(updateLoadedFile)
                            existFile.favoriteFileId =
                                DBDataRepo.l.a(context).j(
                                    existFile
                                )
                            existFile.recentFileTime =
                                DBDataRepo.l.a(context).l(
                                    existFile
                                )
                            updated = true
                            LogWriter.log(StringDecoder.decode("", "") + existFile)
                            break
                        }
                    }
                }
            }
        } else {
            return
        }
        if (updated) {
            n()
        }
    } catch (e: Throwable) {
        AppLog.error(StringDecoder.decode("", ""), e)
    }
}
