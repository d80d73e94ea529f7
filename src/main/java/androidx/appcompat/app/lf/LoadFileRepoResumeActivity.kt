/*
 * Partially refreshes existing models at once, then, after the job finishes, reloads everything
 * only when no models exist; file observation always restarts.
 */
package androidx.appcompat.app.lf

import kotlinx.coroutines.Job

/**
 * reOpenApp(tempJob: Job?)和 resumeActivity(tempJob: Job?)均含有相同的
 * 1、tempJob?.join()
 * 2、backLoadAllData(null)
 * 3、beginFileObserver()
 */
suspend fun LoadFileRepo.resumeActivity(tempJob: Job?) {
    if (hasFileModels()) {
        backPartRefresh(null)
    }
    tempJob?.join()
    if (!hasFileModels()) {
        backLoadCacheData(null)
        backPartRefresh(null)
        backLoadAllData(null)
    }
    beginFileObserver()
}
