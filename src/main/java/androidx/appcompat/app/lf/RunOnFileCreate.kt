/*
 * Handles a file appearing on disk after an optional prior job finishes. If a model whose id is
 * the file path already exists, it is only refreshed from the file. Otherwise a new model is
 * built, given sjtsjId and key from DBDataRepo, appended to fileModelList and announced through
 * loadFileUpdate.
 */
package androidx.appcompat.app.lf

import androidx.appcompat.app.db.DBDataRepo
import app.common.base.util.ErrorReporter
import logging.Logger as LogUtil
import app.cache.model.FileModel
import kotlinx.coroutines.Job
import java.io.File

internal suspend fun LoadFileRepo.runOnFileCreate(tempJob: Job?, filePath: String) {
    try {
        tempJob?.join()
        val file = File(filePath)
        if (!file.isFile || !file.exists()) {
            return
        }
        var hasDone = false
        synchronized(fileModelList) {
            for (i in 0 until fileModelList.size) {
                // An existing entry means the event concerns a file already tracked, so its data
                // is merged and no update is sent.
                if (i < fileModelList.size && fileModelList[i] != null && fileModelList[i].id == file.path) {
                    val fileModelUpdate = FileModel.fromFile(file)
                    val fileModel = fileModelList[i]
                    fileModel.update(fileModelUpdate)
                    LogUtil.log("watching has exist $fileModel")
                    hasDone = true
                    break
                }
            }
        }
        if (hasDone) {
            return
        }
        val fileModel = FileModel.fromFile(file)
        fileModel.sjtsjId =
            DBDataRepo.getInstance(context).getSjtsjId(fileModel)
        fileModel.key =
            DBDataRepo.getInstance(context).getKey(fileModel)
        fileModelList.add(fileModel)
        loadFileUpdate()
        LogUtil.log("watching add $fileModel")
    } catch (e: Throwable) {
        ErrorReporter.report(e, "lfrofc2")
    }
}
