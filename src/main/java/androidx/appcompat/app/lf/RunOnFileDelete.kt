/*
 * Removes the model whose id equals a deleted file's path, after an optional prior job finishes,
 * and calls loadFileUpdate only if an entry was removed.
 */
package androidx.appcompat.app.lf

import app.common.base.util.ErrorReporter
import logging.Logger as LogUtil
import kotlinx.coroutines.Job
import java.io.File

internal suspend fun LoadFileRepo.runOnFileDelete(tempJob: Job?, filePath: String) {
    tempJob?.join()
    try {
        // Unlike the create and change handlers, the path is not checked on disk, so a file that
        // no longer exists still matches.
        val file = File(filePath)
        var hasDone = false
        synchronized(fileModelList) {
            for (i in 0 until fileModelList.size) {
                if (i < fileModelList.size && fileModelList[i] != null && fileModelList[i].id == file.path) {
                    val fileModelRemove = fileModelList.removeAt(i)
                    LogUtil.log("watching del $fileModelRemove")
                    hasDone = true
                    break
                }
            }
        }
        if (!hasDone) {
            return
        }
        loadFileUpdate()
    } catch (e: Throwable) {
        ErrorReporter.report(e, "lfrofd2")
    }
}
