/*
 * Refreshes the in-memory model for a path that changed on disk, after an optional prior job
 * finishes. Under the fileModelList lock it finds the entry whose id equals the file path, merges
 * fresh file data into it, and re-reads sjtsjId and key from DBDataRepo. It calls loadFileUpdate
 * only when a matching entry was updated.
 */
package androidx.appcompat.app.lf

import androidx.appcompat.app.db.DBDataRepo
import app.common.base.util.ErrorReporter
import logging.Logger as LogUtil
import app.cache.model.FileModel
import kotlinx.coroutines.Job
import java.io.File

internal suspend fun LoadFileRepo.runOnFileChanged(tempJob: Job?, filePath: String) {
    tempJob?.join()
    try {
        val file = File(filePath)
        // Missing paths and directories are ignored without notifying anyone.
        if (!file.isFile || !file.exists()) {
            return
        }
        var hasDone = false
        synchronized(fileModelList) {
            for (i in 0 until fileModelList.size) {
                if (i < fileModelList.size && fileModelList[i] != null && fileModelList[i].id == file.path) {
                    val fileModelUpdate = FileModel.fromFile(file)
                    val fileModel = fileModelList[i]
                    fileModel.update(fileModelUpdate)
                    fileModel.sjtsjId =
                        DBDataRepo.getInstance(context).getSjtsjId(fileModel)
                    fileModel.key = DBDataRepo.getInstance(context).getKey(fileModel)
                    LogUtil.log("watching update $fileModel")
                    hasDone = true
                    break
                }
            }
        }
        // A path that is not tracked sends no update.
        if (!hasDone) {
            return
        }
        loadFileUpdate()
    } catch (e: Throwable) {
        ErrorReporter.report(e, "lfrofu2")
    }
}
