/*
 * Removes every model whose id matches one in the given list from the shared fileModelList, after
 * an optional prior job finishes, then calls loadFileUpdate; any thrown error is passed to
 * ErrorReporter instead.
 */
package androidx.appcompat.app.lf

import app.common.base.util.ErrorReporter
import app.cache.model.FileModel
import kotlinx.coroutines.Job

internal suspend fun LoadFileRepo.runDeleteFileList(
    tempJob: Job?,
    needDeleteFileModelList: MutableList<FileModel>
) {
    try {
        tempJob?.join()
        val tempFileModelList = arrayListOf<FileModel>()
        synchronized(fileModelList) {
            fileModelList.forEach {
                // An entry is kept only when no deletion target shares its id, so ids a, b, c with
                // b to delete leave a, c.
                if (needDeleteFileModelList.all { needDelete -> it.id != needDelete.id }) {
                    tempFileModelList.add(it)
                }
            }
            fileModelList.clear()
            fileModelList.addAll(tempFileModelList)
        }
        loadFileUpdate()
        return
    } catch (e: Throwable) {
        ErrorReporter.report(e, "lfrdfl2")
    }
}
