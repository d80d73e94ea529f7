/*
 * Preloads update info on the IO dispatcher, with no prior info and the source id as text; run
 * suspends until it is done.
 */
package app.update

import elvibex.office.viewer.filereader.splash.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreloadUpdateInfoTask(val activity: SplashActivity, val sourceId: Int) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            Upgrade.preloadUpdateInfo(activity, null, sourceId.toString())
        }
    }
}
