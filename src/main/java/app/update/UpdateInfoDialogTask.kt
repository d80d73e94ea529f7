/*
 * Preloads and then loads update info, each on the IO dispatcher and strictly in that order. It
 * shows an upgrade dialog only when loading returns info.
 */
package app.update

import elvibex.office.viewer.filereader.MainActivity
import app.component.AppComponent
import app.update.UpgradeManager as LoadingState
import app.delegate.UiDelegate
import app.upgrade.UpgradeDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateInfoDialogTask(
    val activity: MainActivity,
    val sourceId: Int,
    val helper: UpdateManager,
    val state: LoadingState,
    val listener: MainActivity.UpgradeDialogListener,
) {

    suspend fun run() {
        val platform = sourceId.toString()
        withContext(Dispatchers.IO) {
            Upgrade.preloadUpdateInfo(activity, updateInfo = null, platform)
        }

        val platform2 = sourceId.toString()
        val updateInfo = withContext(Dispatchers.IO) {
            Upgrade.loadUpdateInfo(activity, platform = platform2)
        }

        // A null result ends run without any UI.
        if (updateInfo != null) {
            val component = AppComponent.get()
            component.ensureInitialized()
            // Both casts go unchecked at compile time: a delegate that isn't a UiDelegate, or a
            // result that isn't an UpgradeDialog, throws ClassCastException.
            val dialog = (component.settings.delegate as UiDelegate).createUpgradeDialog(
                activity,
                helper,
                updateInfo,
                2,
                state,
                listener,
            ) as UpgradeDialog
            dialog.show()
        }
    }
}
