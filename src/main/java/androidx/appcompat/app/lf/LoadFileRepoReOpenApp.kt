/*
 * Waits for the pending job, reloads cache, partial and full data, then observes files.
 */
package androidx.appcompat.app.lf

import kotlinx.coroutines.Job

suspend fun LoadFileRepo.reOpenApp(tempJob: Job?) {
    tempJob?.join()
    backLoadCacheData(null)
    backPartRefresh(null)
    backLoadAllData(null)
    beginFileObserver()
}
